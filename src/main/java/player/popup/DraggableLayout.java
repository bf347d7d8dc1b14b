package player.popup;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.live.receiver.VolumeBrightnessHolder;

public class DraggableLayout extends VolumeBrightnessHolder {

	public int positionX = -1;
	public int positionY = -1;
	public int lastRawX = 0;
	public int lastRawY = 0;
	public RelativeLayout parentLayout;
	public interface DragListener {
		void onDrag(int x,int y);
		boolean canDrag();
	}

	public DragListener dragListener;
	public DraggableLayout(View touchView, Object dataView) {
		super(touchView, dataView);
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public void setPosition(int x, int y) {
		positionX=x;
		positionY=y;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(dragListener!=null&&dragListener.canDrag()){
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				lastRawX = (int) event.getRawX();
				lastRawY = (int) event.getRawY();
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				int newRawX = (int) event.getRawX();
				int newRawY = (int) event.getRawY();
				int deltaX = newRawX - lastRawX;
				int deltaY = newRawY - lastRawY;

				positionX += deltaX;
				if (positionX < 0) {
					positionX = 0;
				}
				if (positionX + rootView.getWidth() > parentLayout.getRight()) {
					positionX = parentLayout.getRight() - rootView.getWidth();
				}

				positionY += deltaY;
				if (positionY < 0) {
					positionY = 0;
				}
				if (positionY + rootView.getHeight() > parentLayout.getBottom()) {
					positionY = parentLayout.getBottom() - rootView.getHeight();
				}

				lastRawX = newRawX;
				lastRawY = newRawY;
				
				dragListener.onDrag(positionX,positionY);
				break;
			}

			default:
				break;
			}
		}
		return super.onTouch(v, event);
	}

	@Override
	public void onBindView(Object dataView) {
		super.onBindView(dataView);
		parentLayout = (RelativeLayout) dataView;
	}
}
