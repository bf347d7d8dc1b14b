package app.gpu.filter;

import app.gpu.base.FilterChain;

/** Copies its input unchanged; the first pass of the renderer's group. */
public class PassThroughFilter extends FilterChain {
    /**
     * Adds no state or setup of its own to FilterChain.
     */
    public PassThroughFilter() {
        super();
    }
}
