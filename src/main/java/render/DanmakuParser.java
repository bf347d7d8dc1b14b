/*
 * Abstract base that turns a danmaku resource into a DanmakuList. Callers set the resource, config
 * and pool, bind a Display, then call resolve. bind copies the display metrics and pushes the
 * viewport and zoom to the pool's factory, so the pool must already be set. resolve caches what
 * the subclass's createResult returns and releases the resource, so later calls return the same
 * list until a different pool clears the cache.
 */
package render;

import model.DanmakuList;
import model.DanmakuTimer;
import model.Display;

import context.DanmakuContext;

/**
 * 弹幕解析器<br/>
 * <p>
 * 解释弹幕源，生产DanmakuList数据
 *
 */
public abstract class DanmakuParser {

    public DanmakuList cachedResult;

    public DanmakuTimer config;

    public Resource<?> resource;

    public int width;

    public int height;

    public float density;

    public float scale;

    public DanmakuContext pool;

    public Display source;

    public abstract DanmakuList createResult();

    public DanmakuParser setResource(Resource<?> resource) {
        this.resource = resource;
        return this;
    }

    public DanmakuParser setConfig(DanmakuTimer config) {
        this.config = config;
        return this;
    }

    public DanmakuParser setPool(DanmakuContext pool) {
        // a different pool invalidates the cached result
        if (this.pool != null && this.pool != pool) {
            this.cachedResult = null;
        }
        this.pool = pool;
        return this;
    }

    /**
     * A scale of 1.0 gives 1 / 0.4 = 2.5; a scale of exactly 0.6 divides by zero, which yields
     * infinity in float.
     */
    public float computeZoom() {
        return 1.0f / (scale - 0.6f);
    }

    public DanmakuParser bind(Display source) {
        this.source = source;
        width = source.getWidth();
        height = source.getHeight();
        scale = source.getScale();
        density = source.getDensity();
        pool.factory.setViewport(width, height, computeZoom());
        pool.factory.update();
        return this;
    }

    public Display getSource() {
        return source;
    }

    public DanmakuTimer getConfig() {
        return config;
    }

    /**
     * Releases only the resource; the cached result is kept.
     */
    public void reset() {
        releaseResource();
    }

    public void releaseResource() {
        if (resource != null)
            resource.release();
        resource = null;
    }

    public DanmakuList resolve() {
        if (cachedResult != null) {
            return cachedResult;
        }
        // The factory is reset before the subclass builds the list and updated afterwards, with
        // the resource released in between.
        pool.factory.reset();
        cachedResult = createResult();
        releaseResource();
        pool.factory.update();
        return cachedResult;
    }
}
