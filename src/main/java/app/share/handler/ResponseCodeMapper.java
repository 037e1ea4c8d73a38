/*
 * Maps a BaseResponse to true only when its code is 10000, otherwise false.
 */
package app.share.handler;

import com.ralvovio.paperall.model.BaseResponse;

public class ResponseCodeMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object obj) throws Exception {
        return ((BaseResponse) obj).getCode() == 10000;
    }
}
