/*
 * Holds a bitmap and builds the filter that a RenderSink draws. Normally that is a FilterGroup
 * starting with a pass-through filter, to which an ImageFilter for the bitmap is added; when
 * disabled it is the ImageFilter alone or an empty FilterChain. The constructor, applyFilter and
 * enabling all rebuild the group through createFilterList, which also replaces filterGroup.
 * setRenderSink must be called before applyFilter or setEnabled, since both call the sink
 * directly.
 */
package app.gpu;

import android.graphics.Bitmap;

import com.gensee.utils.GenseeLog;

import app.gpu.base.FilterChain;
import app.gpu.filter.FilterGroup;
import app.gpu.filter.ImageFilter;
import app.gpu.filter.PassThroughFilter;
import gpu.filter.RenderSink;

import java.util.ArrayList;
import java.util.List;

public class GpuImageRenderer {
	public ImageFilter imageFilter;
	public FilterChain filterGroup;
    public RenderSink renderSink;
    public Bitmap bitmap;
    public boolean enabled = true;
    public int width;
    public int height;
    
    public GpuImageRenderer() {
    	createFilterList();
    }
    
    /**
     * Returns the fresh list that was handed to the new group; callers append the image filter to
     * this list.
     */
    private ArrayList<FilterChain> createFilterList() {
		ArrayList<FilterChain> list = new ArrayList<FilterChain>();
		list.add(new PassThroughFilter());
		filterGroup = new FilterGroup(list);
		return list;
	}
    
    public FilterChain getFilterGroup() {
		if (filterGroup == null)
			filterGroup = new FilterChain();
		return filterGroup;
	}

	public void release() {
		GenseeLog.d("GPUImageRenderer release1");
		// Recycling releases the bitmap's pixels, and clearing the field makes later applyFilter
		// calls return early.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void updateBitmapSize(Bitmap image,int width,int height){
		this.height = height;
		this.width = width;
		bitmap = image;
		if(imageFilter != null){
			imageFilter.setImageSize(this.width,height);
		}
	}

	public void applyFilter(int w,int h) {
		// w and h only gate the call; the filter is sized from the width and height stored by
		// updateBitmapSize, which stay 0 until that method runs.
		if (bitmap == null || w <= 0 || h <= 0)
			return;
		imageFilter = new ImageFilter();
		imageFilter.setBitmap(bitmap);
		imageFilter.setImageSize(width,height);
		ArrayList<FilterChain> list = createFilterList();
		if (!list.contains(imageFilter))
			list.add(imageFilter);
		renderSink.setFilter(filterGroup);
	}

	public void setEnabled(boolean enabled) {
		if (!enabled) {
			if (bitmap != null) {
				imageFilter = new ImageFilter();
				imageFilter.setBitmap(bitmap);
				imageFilter.setImageSize(width, height);
				renderSink.setFilter(imageFilter);
			} else
				renderSink.setFilter(new FilterChain());
		} else {
			// Enabling rebuilds the group from scratch, so a bitmap set since the last apply is
			// picked up.
			List<FilterChain> list = createFilterList();
			if (bitmap != null) {
				imageFilter = new ImageFilter();
				imageFilter.setBitmap(bitmap);
				imageFilter.setImageSize(width, height);
				if (!list.contains(imageFilter))
					list.add(imageFilter);
			} else {
				if (list.contains(imageFilter))
					list.remove(imageFilter);
			}
			renderSink.setFilter(filterGroup);
		}
		this.enabled = enabled;
	}

	public void setRenderSink(RenderSink r) {
		renderSink = r;
	}

}
