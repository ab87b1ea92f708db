package com.baidu.navisdk.util.navimageloader;

import android.graphics.Bitmap;

import com.baidu.navisdk.util.worker.h;

import java.util.ArrayList;

class d$a$a extends h<Bitmap, String> {
	final d$a this$1;

	d$a$a(d$a submitTask, String name, Bitmap bitmap) {
		super(name, bitmap);
		this.this$1 = submitTask;
	}

	@Override
	protected String execute() {
		ArrayList<d.c> callbacks = null;
		synchronized (this$1.this$0.b_3) {
			if (this$1.this$0.a != null) {
				d.b cl = this$1.this$0.a
						.get(this$1.val$a.c);
				if (cl != null) {
					callbacks = new ArrayList<d.c>(cl.a);
				}
			}
			// The key is removed while the callbacks are taken, so later requests start a new load
			// instead of joining a group that has already been delivered.
			this$1.this$0.a(this$1.val$a.c);
		}

		// A null or recycled bitmap sends every waiting task down the fallback path in d.b(c).
		if (this.inData != null && !this.inData.isRecycled()) {
			if (callbacks != null) {
				for (int i = 0; i < callbacks.size(); i++) {
					d.access$11100(this$1.this$0, this.inData,
							callbacks.get(i));
				}
			} else {
				d.access$11100(this$1.this$0, this.inData, this.this$1.val$a);
			}
		} else {
			if (callbacks != null) {
				for (int i = 0; i < callbacks.size(); i++) {
					this$1.this$0.b(callbacks.get(i));
				}
			} else {
				this$1.this$0.b(this.this$1.val$a);
			}
		}

		return null;
	}
}
