/*
 * Two callback interfaces: a success/failure result and a plain completion signal.
 */
package unnamed;

public final class Callbacks {

    /**
     * 콜백 응답을 위한 인터페이스
     */
    public interface ResultCallback {

        void onSuccess();

        void onFailure();
    }

    public interface DoneCallback {
        void onDone();
    }
}
