package unnamed;

public interface Loader<T> {

    /**
     * Receives the result of a load.
     *
     * @param <T> The type of the loaded data.
     */
    public interface LoadCallback<T> {
        /**
         * Called with the loaded data.
         */
        void onSuccess(T data);

        /**
         * Called when the load fails.
         */
        void onError(Exception e);
    }

    void load(LoadRequest loadRequest, LoadCallback<? super T> callback);

    void stop();

    void release();

    Class<T> getDataClass();

    DataSource getRequestType();
}
