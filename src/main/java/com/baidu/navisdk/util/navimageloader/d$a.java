package com.baidu.navisdk.util.navimageloader;

import com.baidu.navisdk.util.worker.f;
import com.baidu.navisdk.util.worker.h;

// The submit task that d.a(c) hands to the worker: the first request of a url loads the image and
// then submits d$a$a to deliver it to every task waiting on that url.
class d$a extends h<String, String> {
	final d this$0;
	final d.c val$a;

	d$a(d engine, String name, String inData, d.c task) {
		super(name, inData);
		this.this$0 = engine;
		this.val$a = task;
	}

	@Override
	protected String execute() {
		// A later request of the same url only joins the group; the first request's delivery
		// serves it.
		if (!this$0.a(val$a.c, val$a)) {
			return null;
		}

		// Cache lookup, else download; the bitmap is null when both fail.
		val$a.run();

		com.baidu.navisdk.util.worker.d.a().submitCallbackTask(new d$a$a(this,
				"BNImageLoaderEngine-deliver", val$a.a()), new f(99, 0));
		return null;
	}
}
