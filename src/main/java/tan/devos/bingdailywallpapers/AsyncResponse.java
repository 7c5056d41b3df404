package tan.devos.bingdailywallpapers;

/* To allow getting response from Network thread */
public interface AsyncResponse {
    void processFinish(String output);
}
