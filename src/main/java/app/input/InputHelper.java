package app.input;

/** The input area's panels: the keyboard or a custom panel shown, hidden, and the expression toggle. */
public class InputHelper {
    public interface Listener {
        /**
         * isCustom is true for the custom panel and false for the keyboard.
         */
        void onPanelShown(boolean isCustom);

        void onPanelHidden();

        void onExpressionToggled(boolean show);
    }
}
