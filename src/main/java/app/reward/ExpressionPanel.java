/*
 * Fills the grid with an ExpressionAdapter capped at MAX_VISIBLE. A pick inserts the expression's
 * key text, not its drawable, into the owning ChatBaseView's inputEdit. isShown and setShown only
 * toggle the panel root.
 */
package app.reward;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import app.picker.ExpressionAdapter;
import util.ResourceIds;

/** The chat bar's expression grid: a picked expression goes into the bar's input at the cursor. */
public class ExpressionPanel implements ExpressionAdapter.ExpressionListener {
    public final View rootView;
    public final ChatBaseView owner;
    public final GridView grid;

    public ExpressionPanel(View rootView, ChatBaseView owner) {
        this.rootView = rootView;
        this.owner = owner;
        grid = rootView.findViewById(ResourceIds.getId("gs_expression_grid"));
        grid.setAdapter(new ExpressionAdapter(rootView.getContext(), this, ExpressionAdapter.MAX_VISIBLE));
    }

    public boolean isShown() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    public void setShown(boolean shown) {
        rootView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onExpressionSelected(String key, Drawable expression) {
        EditText input = owner.inputEdit;
        // getSelectionStart returns -1 when the field has no selection, so it is clamped to 0 and
        // the key goes at the start. A selected range is not replaced; the key is inserted before
        // it.
        int at = Math.max(0, input.getSelectionStart());
        input.getText().insert(at, key);
    }
}
