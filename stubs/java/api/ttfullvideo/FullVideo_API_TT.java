/** Stand-in for the maker's full-screen video ad API (not served): only its listener. */
package api.ttfullvideo;

public class FullVideo_API_TT {

    public interface TTFullVideoListener {
        void onObShow();

        void onObVideoBarClick();

        void onObClose();

        void onVideoComplete();

        void onSkippedVideo();

        void onError(int code, String msg);
    }
}
