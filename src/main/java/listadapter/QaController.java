package listadapter;

/** The Q&A screen part that answers a choice of question in the list. */
public interface QaController {
    /**
     * askId identifies the question chosen in the Q&A list.
     */
    void select(String askId);
}
