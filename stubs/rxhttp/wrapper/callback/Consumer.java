// Part of the RxHttp stand-in (rxhttp.wrapper): receives one value (a result, an error, a progress step).
package rxhttp.wrapper.callback;

public interface Consumer<T> {
    void accept(T t) throws Throwable;
}
