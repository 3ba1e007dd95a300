/*
 * Stand-in for the RongCloud IM client: an image message ("RC:ImgMsg") carrying the uploaded
 * image's URL, JSON {"imageUri","extra","user"}.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag("RC:ImgMsg")
public class ImageMessage extends MessageContent {
    private Uri remoteUri;
    private String extra;

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            String uri = o.optString("imageUri", null);
            remoteUri = uri == null ? null : Uri.parse(uri);
            extra = o.optString("extra", null);
            if (o.has("user")) setUserInfo(parseJsonToUserInfo(o.getJSONObject("user")));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * This stub writes only imageUri, extra and user; the SDK's image message also carries a
     * thumbnail, which is absent here.
     */
    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("imageUri", remoteUri == null ? null : remoteUri.toString());
            o.putOpt("extra", extra);
            o.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Sets the image's URL on the server, which the receiver reads as getRemoteUri(). */
    public void setMediaUrl(Uri url) {
        remoteUri = url;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
