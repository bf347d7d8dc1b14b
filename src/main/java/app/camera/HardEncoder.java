package app.camera;

import com.gensee.utils.GenseeLog;

import java.util.Calendar;

import media.player.VideoEncoder;
import video.HardEncodeCallback;
import video.VideoCore;
import video.VideoParam;

public class HardEncoder {

    public static final String TAG = "VideoHardEncoded";
    public VideoEncoder encoder;
    public long startTime = 0;
    public HardEncodeCallback hardEncodeCallback;
    public HardEncodeCallback dataCallback;
    public VideoCore videoCore;

    /**
     * Holds the SPS/PPS prefix of the last header buffer. It is reset on each header unit and
     * cleared by stopEncoder.
     */
    public byte[] cachedHeader;

    // 首帧必须为keyFrame
    public boolean waitingKeyFrame = false;

    public HardEncoder(int width, int height, VideoCore videoCore) {
        startTime = Calendar.getInstance().getTimeInMillis();
        this.videoCore = videoCore;
        // The anonymous subclass forwards every encoded buffer to onEncodedFrame, so all filtering
        // and routing happens on the encoder's output path.
        encoder = new VideoEncoder() {

            @Override
            public void onEncodedData(byte[] buffer, int dataType, int bitLen, int pixFMT, int width, int height) {
                onEncodedFrame(buffer, dataType, bitLen, pixFMT, width, height);
            }

        };
    }

    public void setFps(int fps) {
        if (encoder != null) {
            encoder.setFps(fps);
        }
    }

    public void startEncoder() {
        encoder.start();
    }

    /**
     * The whole array is submitted, with its length passed as the data size.
     */
    public void encodeFrame(byte[] data, int dataType, int bitLen, int width) {
        if (encoder != null) {
            encoder.encode(data, dataType, bitLen, data.length, 0);
        }
    }

    public void stopEncoder() {
        if (encoder != null) {
            encoder.stopEncode();
        }
        cachedHeader = null;
    }

    public void setBitRate(int bitRate) {
        if (encoder != null) {
            encoder.setBitRate(bitRate);
        }
    }

    private void onEncodedFrame(byte[] data, int dataType, int bitLen, int pixFormat, int width, int height) {

        // The fps and bit rate in the outgoing VideoParam are fixed at 15 and 125000, whatever the
        // encoder was configured with.
        VideoParam param = new VideoParam();
        param.width = width;
        param.height = height;
        param.format = 2002;
        param.fps = 15;
        param.bitRate = 125 * 1000;
        int spsOffset = 0;

        // check is nal header
        if (data[0] == 0x00 && data[1] == 0x00) {
            if (data[2] == 0x00 && data[3] == 0x01) {
                spsOffset = 4;
            } else if (data[2] == 0x01) {
                spsOffset = 3;
            }
        }

        // Without a start code the buffer is dropped, and everything after it waits for the next
        // IDR frame.
        if (spsOffset == 0) {
            // err frame , ignored
            GenseeLog.e(TAG, "onFrame UC_PIX_FMT_H264_KEY fileter not 264 data");
            waitingKeyFrame = true;
            return;
        } else {
            // get nal type.
            int singleOffset = (data[spsOffset] & 0x1f);
            // While waiting for a key frame, only an IDR clears the wait. SPS and PPS still pass,
            // so the header reaches the decoder first, and everything else is dropped.
            if (waitingKeyFrame) {
                if (singleOffset == 5) {
                    // key frame found
                    waitingKeyFrame = false;
                } else if (singleOffset != 7 && singleOffset != 8) {
                    // ignored data until find another key frame
                    return;
                }
            }
            byte[] waitData = null;
            switch (singleOffset) {
                case 5:
                    // I frame
                    param.format = 2001;
                    break;
                case 1:
                    // P frame
                    param.format = 2002;
                    break;
                case 7:
                case 8:
                    // SPS/PPS
                    cachedHeader = null;
                    // The scan looks for the next start code of the same length. Start codes that
                    // lead to more SPS/PPS are skipped, and the first other unit splits the
                    // buffer. For example, with SPS at bytes 0 to 9, PPS at 10 to 15 and IDR at
                    // 16, the scan skips the PPS at 10 and stops at 16, so the header is 16 bytes
                    // and the IDR is the rest.
                    for (int i = spsOffset; i < data.length - spsOffset; i++) {
                        // find first single frame data. need cacheHeader
                        if (data[i] == 0x00 && data[i + 1] == 0x00) {
                            // The header and picture are split at i: bytes before i are cached as
                            // the header, and bytes from i up to bitLen become waitData.
                            if (spsOffset == 4 && data[i + 2] == 0x00 && data[i + 3] == 0x01) {
                                // fix data like 0000 0000 0001 first nalu may
                                // 0000 0001 so make sure is first nalu
                                int singleOffset2 = (data[i + spsOffset] & 0x1f);
                                if (singleOffset2 == 7 || singleOffset2 == 8) {
                                    i += spsOffset;
                                    continue;
                                }

                                if (cachedHeader == null) {
                                    // cache SPS/PPS
                                    cachedHeader = new byte[i];
                                    System.arraycopy(data, 0, cachedHeader, 0, i);
                                }

                                // put i frame data into i frame callback
                                waitData = new byte[bitLen - i];
                                System.arraycopy(data, i, waitData, 0, bitLen - i);
                                break;
                            }

                            // first nalu start code (0x00000001)
                            // or (0x000001) 08 is PPS, need filter
                            if ((spsOffset == 3 && data[i + 2] == 0x01)) {
                                // This is the same split for three-byte start codes.
                                int singleOffset2 = (data[i + spsOffset] & 0x1f);
                                if (singleOffset2 == 7 || singleOffset2 == 8) {
                                    // skip SPS/PPS
                                    i += spsOffset;
                                    continue;
                                }

                                if (cachedHeader == null) {
                                    // cache SPS/PPS
                                    cachedHeader = new byte[i];
                                    System.arraycopy(data, 0, cachedHeader, 0, i);
                                }

                                // put i frame data into i frame callback
                                waitData = new byte[bitLen - i];
                                System.arraycopy(data, i, waitData, 0, bitLen - i);
                                break;
                            }
                        }
                    }

                    // If no picture follows the parameter sets, the whole buffer is sent as the
                    // header.
                    if (cachedHeader == null) {
                        // err data, but as i frame
                        cachedHeader = data;
                    }

                    if (cachedHeader != null) {
                        param.format = 2000;
                        // hardEncodeCallback, when set, receives the array directly and takes the
                        // place of both dataCallback and videoCore.
                        if (hardEncodeCallback != null) {
                            hardEncodeCallback.onData(cachedHeader, param);
                        } else {
                            if (dataCallback != null) {
                                // dataCallback gets its own copy, separate from the array that is
                                // then passed to videoCore.
                                byte[] dataCopy = new byte[cachedHeader.length];
                                System.arraycopy(cachedHeader, 0, dataCopy, 0, cachedHeader.length);
                                dataCallback.onData(dataCopy, param);
                            }

                            if (videoCore != null) {
                                videoCore.putVideoData(cachedHeader, param);
                            }
                        }
                    }
                    // can call put function, so waitData must after SPS/PPS
                    // data

                    // put i frame data into i frame callback
                    if (waitData != null) {
                        // The recursion runs only after the header has been delivered, so the
                        // picture always follows its SPS/PPS. The split buffer starts with a start
                        // code, so it is classified again from offset 0.
                        onEncodedFrame(waitData, 0, waitData.length, pixFormat, width, height);
                    }
                    return;
                default:
                    // other nal types are dropped until the next key frame
                    waitingKeyFrame = true;
                    // NAL types other than 1, 5, 7 and 8 are dropped and set waitingKeyFrame.
                    GenseeLog.e(TAG, "onFrame UC_PIX_FMT_H264_KEY fileter non data flag = " + pixFormat + " pixFMT = " + param.format + " width = " + width + " height = " + height);
                    return;
            }
        }

        if (hardEncodeCallback != null) {
            hardEncodeCallback.onData(data, param);
        } else {
            if (dataCallback != null) {
                byte[] dataCopy = new byte[data.length];
                System.arraycopy(data, 0, dataCopy, 0, data.length);
                dataCallback.onData(dataCopy, param);
            }
            // As in the header path, videoCore is null-checked here.
            if (videoCore != null) {
                videoCore.putVideoData(data, param);
            }
        }
    }

    public void setHardEncodeCallback(HardEncodeCallback hardEncodeCallback) {
        this.hardEncodeCallback = hardEncodeCallback;
    }

    public void setDataCallback(HardEncodeCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void setVideoCore(VideoCore videoCore2) {
        this.videoCore = videoCore2;

    }

    public void requestKeyFrame() {
        // This relies on encoder being non-null, which the constructor always sets.
        encoder.requestKeyFrame();
    }

}
