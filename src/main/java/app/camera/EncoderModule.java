/*
 * Encoder module contract: it takes a handle, starts encoding when told, and is released.
 */
package app.camera;

import modules.EncoderModuleHandle;
import modules.EncoderModuleLifecycle;

public interface EncoderModule extends EncoderModuleLifecycle {
    void release();

    void setModuleHandle( EncoderModuleHandle encoderModuleHandle);

    void startEncoding();
}
