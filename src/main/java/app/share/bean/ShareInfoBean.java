/*
 * Holds the fields of one share request as public fields, mostly strings, and flattens most of
 * them into an Android Parcel and back. writeToParcel and the Parcel constructor must list the
 * same fields in the same order, because a Parcel carries no field names. A field added to one
 * side but not the other shifts every later value. Android's Parcelable machinery rebuilds
 * instances through CREATOR, which calls the Parcel constructor.
 */
package app.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class ShareInfoBean implements Parcelable, Cloneable {
    public String type;
    public String callback;
    public String title;
    public String url;
    public String picUrl;
    public String placeholder;
    public String content;
    public String shareto;
    public String extshareto;
    public String pagetype;
    public String localUrl;
    public String shareReportInfo;
    /**
     * params is never parceled, and neither are openWebUrl, mediaTagName and extraTitle, so all
     * four come back null after a Parcel round trip.
     */
    public HashMap<String, String> params;
    public String sidDict;
    public String attrs;
    public String dataURL;
    public String thumbUrl;
    public String wxMiniAppId;
    public String wxMiniAppPath;
    /**
     * Copied unchanged into the mini-program object's miniprogramType by WXShareHelper; the no-arg
     * constructor leaves it 0.
     */
    public int wxMiniProVersionType;
    public boolean withShareTicket;
    public String extraInfo;
    public String filePath;
    public String miniAppHint;
    public String extraData;
    public String openWebUrl;
    public String mediaTagName;
    public String extraTitle;

    /**
     * Reads values in exactly the order writeToParcel writes them. sidDict and shareReportInfo sit
     * at their write positions here, which differ from their declaration order.
     */
    public ShareInfoBean(Parcel in) {
        type = in.readString();
        callback = in.readString();
        title = in.readString();
        url = in.readString();
        picUrl = in.readString();
        placeholder = in.readString();
        content = in.readString();
        shareto = in.readString();
        extshareto = in.readString();
        pagetype = in.readString();
        localUrl = in.readString();
        sidDict = in.readString();
        attrs = in.readString();
        dataURL = in.readString();
        thumbUrl = in.readString();
        shareReportInfo = in.readString();
        wxMiniAppId = in.readString();
        wxMiniAppPath = in.readString();
        wxMiniProVersionType = in.readInt();
        // writeToParcel stores the boolean as one byte, 1 or 0; any nonzero byte reads back as
        // true.
        withShareTicket = in.readByte() != 0;
        extraInfo = in.readString();
        filePath = in.readString();
        miniAppHint = in.readString();
        extraData = in.readString();
    }

    /**
     * Leaves every field null, false or 0; callers fill the public fields directly or through the
     * setters.
     */
    public ShareInfoBean() {
    }

    public static final Parcelable.Creator<ShareInfoBean> CREATOR = new Parcelable.Creator<ShareInfoBean>() {
        @Override
        public ShareInfoBean createFromParcel(Parcel in) {
            return new ShareInfoBean(in);
        }

        @Override
        public ShareInfoBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Parcelable.Creator needs for
            // typed arrays.
            return new ShareInfoBean[size];
        }
    };

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setShareto(String shareto) {
        this.shareto = shareto;
    }

    /**
     * 0 means the parcel holds no file descriptors; every value written is a string, an int or a
     * byte.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * This write order is the wire format shared with the Parcel constructor; flags are not read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(callback);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(picUrl);
        dest.writeString(placeholder);
        dest.writeString(content);
        dest.writeString(shareto);
        dest.writeString(extshareto);
        dest.writeString(pagetype);
        dest.writeString(localUrl);
        dest.writeString(sidDict);
        dest.writeString(attrs);
        dest.writeString(dataURL);
        dest.writeString(thumbUrl);
        dest.writeString(shareReportInfo);
        dest.writeString(wxMiniAppId);
        dest.writeString(wxMiniAppPath);
        dest.writeInt(wxMiniProVersionType);
        dest.writeByte((byte) (withShareTicket ? 1 : 0));
        dest.writeString(extraInfo);
        dest.writeString(filePath);
        dest.writeString(miniAppHint);
        dest.writeString(extraData);
    }

    /**
     * Labels thumbUrl as thumburl and extraInfo as mExtraInfo, and leaves out filePath,
     * miniAppHint, extraData, openWebUrl, mediaTagName and extraTitle; params prints through
     * HashMap.toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "ShareInfoBean{" +
            "type='" + type + '\'' +
            ", callback='" + callback + '\'' +
            ", title='" + title + '\'' +
            ", url='" + url + '\'' +
            ", picUrl='" + picUrl + '\'' +
            ", placeholder='" + placeholder + '\'' +
            ", content='" + content + '\'' +
            ", shareto='" + shareto + '\'' +
            ", extshareto='" + extshareto + '\'' +
            ", pagetype='" + pagetype + '\'' +
            ", localUrl='" + localUrl + '\'' +
            ", shareReportInfo='" + shareReportInfo + '\'' +
            ", params=" + params +
            ", sidDict='" + sidDict + '\'' +
            ", attrs='" + attrs + '\'' +
            ", dataURL='" + dataURL + '\'' +
            ", thumburl='" + thumbUrl + '\'' +
            ", wxMiniAppId='" + wxMiniAppId + '\'' +
            ", wxMiniAppPath='" + wxMiniAppPath + '\'' +
            ", wxMiniProVersionType=" + wxMiniProVersionType +
            ", withShareTicket=" + withShareTicket +
            ", mExtraInfo='" + extraInfo + '\'' +
            '}';
    }
}
