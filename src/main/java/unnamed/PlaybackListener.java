package unnamed;

/**
 * 비디오 재생시 이벤트에 대한 핸들러를 정의한다.
 */
public interface PlaybackListener
{

    /**
     * 재생이 처음 시작되었거나 중단된 지점부터 재개 되었을때 이벤트 핸들링을 처리한다.
     *
     * @param timeInSecond - 상시간(초)
     */
    public void onStartPlayback(double timeInSecond);


    /**
     * 동영상 재생이 종료되었을 때 이벤트 핸들링을 처리한다.
     *
     * @param isOnError - 에러로 인해서 종료 유무
     */
    public void onPlaybackFinished(boolean isOnError);
}
