// Stand-in for RxHttp's RxHttpNoBodyParam (rxhttp.wrapper.param): a GET request.
package rxhttp.wrapper.param;

public class RxHttpNoBodyParam extends RxHttp {

    RxHttpNoBodyParam(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        return new okhttp3.Request.Builder().url(url).get().build();
    }
}
