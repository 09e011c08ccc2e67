package zxing.core;

/**
 * Reply to onProcess. isNext decides whether another scan starts after processing.
 */
public interface IProcessCallback {

    /**
     * call after process finish
     * @param isNext if start next scan
     */
    void onProcessed(boolean isNext);

}
