package app.api;

import com.ralvovio.paperall.model.BaseResponse;

import g.a.e_2;

import l.k0.b;
import l.k0.d_2;
import l.k0.m;

public interface SendReportApi {
    @d_2
    @m("/paper/sendReport")
    e_2<BaseResponse<Object>> sendReport(@b("email") String email, @b("orderId") String orderId, @b("type") String type);
}
