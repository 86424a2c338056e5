/*
 * Handles a view click by recording a trigger source of 1 for a TextView or 2 otherwise, then
 * calls one of two outer-view methods.
 */
package com.mbridge.msdk.video.module;

import android.view.View;
import android.widget.TextView;

import com.mbridge.msdk.widget.a;

final class MBridgeVideoView$12$1 extends a {
    final /* synthetic */ MBridgeVideoView$12 this$1;

    MBridgeVideoView$12$1(MBridgeVideoView$12 outer) {
        this.this$1 = outer;
    }

    @Override
    protected final void a(View v) {
        if (v instanceof TextView) {
            this.this$1.this$0.b_3.setTriggerClickSource(1);
        } else {
            this.this$1.this$0.b_3.setTriggerClickSource(2);
        }
        // A null template mode or any mode except 902 passes "video_play_click" outward; only mode
        // 902 takes the argument-free call.
        if (this.this$1.this$0.b_3.getRewardTemplateMode() == null || this.this$1.this$0.b_3.getRewardTemplateMode().f() != 902) {
            MBridgeVideoView.access$39800(this.this$1.this$0, "video_play_click");
        } else {
            MBridgeVideoView.access$39900(this.this$1.this$0);
        }
    }
}
