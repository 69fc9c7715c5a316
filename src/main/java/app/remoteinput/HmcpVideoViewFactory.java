package app.remoteinput;

import android.content.Context;

import com.privilin.hmcp.widgets.HmcpVideoView;

import app.config2.VideoView;

/**
 * 默认的 hmcp video view 工厂类实现
 */
public class HmcpVideoViewFactory extends BaseVideoViewFactory {
    /**
     * Every call builds a new HmcpVideoView (the HmcpVideoViewImpl that HmcpManager holds);
     * nothing is cached or reused.
     */
    @Override
    public VideoView createVideoView(Context context, String alias) {
        return new HmcpVideoView(context, alias);
    }
}
