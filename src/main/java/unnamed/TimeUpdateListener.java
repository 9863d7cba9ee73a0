package unnamed;

/**
 * 비디오 재상중에 현재 재생 위치 변화에 대한 이벤트를 수신한다.
 */
public interface TimeUpdateListener
{
    /**
     * 비디오 재생중 현시점의 재생위치를 초단위 단위로 이벤트 수신한다.
     *
     * @param curreuntSecond - 현재 상영 위치 시간(초)
     */
    public void onUpdateTime(int curreuntSecond);
}
