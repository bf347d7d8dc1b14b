package video.capture;

/** A view a VideoProcess can draw the local preview into (the GL view or the texture view). */
public interface PreviewView {
}
