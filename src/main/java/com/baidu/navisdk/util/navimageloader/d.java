/*
 * Collects image requests that share a URL into one pending group and runs them on a worker pool.
 * a(String, c) registers a request under its URL in the map a while holding b_3, and a(c) submits
 * a d$a task with a worker.f(99, 0) argument. The d$a$a delivery task takes a copy of the group
 * under the same lock and removes the key. It then passes a live bitmap to each request through
 * access$11100, or sends each request down the failure path b(c). c.run reads the memory cache by
 * its cache key first and downloads only on a miss.
 */
package com.baidu.navisdk.util.navimageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Groups image requests by key so that one download serves every waiting view.
public class d {
	/**
	 * Keyed by request URL, each value holding every request still waiting on it; guarded by b_3
	 * and recreated on demand by a(String, c) if null.
	 */
	Map<String, b> a = new HashMap<String, b>();

	static class b {
		ArrayList<c> a;

		b(c task) {
			a = new ArrayList<c>();
			a.add(task);
		}

		public void a(c task) {
			a.add(task);
		}
	}

	final Object b_3 = new Object();

	d() {
	}

	// Lets the delivery task reach the private delivery method.
	static void access$11100(d engine, Bitmap bitmap, c task) {
		engine.a(bitmap, task);
	}

	/**
	 * Failure path: incomplete requests are ignored, otherwise the loader is handed the URL, its
	 * b() value and the view, and the listener is told with a null bitmap.
	 */
	final void b(c task) {
		if (!task.b()) {
			return;
		}

		task.e.a().a(task.c, task.e.b(), task.d);

		if (task.f != null) {
			task.f.a(task.c, task.d, null,
					task.i);
		}
	}

	// Returns true only for the first request of a key; later requests wait on it.
	boolean a(String url, c task) {
		synchronized (b_3) {
			if (task == null) {
				return false;
			}

			if (a == null) {
				a = new HashMap<String, b>();
			}

			if (a.containsKey(url)) {
				b cl = a.get(url);
				if (cl != null) {
					cl.a(task);
				}

				return false;
			} else {
				a.put(url, new b(task));
				return true;
			}
		}
	}

	void a(String url) {
		synchronized (b_3) {
			if (a != null) {
				a.remove(url);
			}
		}
	}

	void a(c task) {
		if (task == null) {
			return;
		}

		com.baidu.navisdk.util.worker.d.a().submitCallbackTask(new d$a(this,
				"BNImageLoaderEngine-submit", null, task), new com.baidu.navisdk.util.worker.f(
				99, 0));
	}

	/**
	 * Shows the bitmap, then stores it under the tag in the shared map c.h when f() is true, else
	 * in the request's own cache when d() is true; existing entries are never overwritten.
	 */
	private void a(Bitmap bitmap, c task) {
		if (!task.b() || bitmap == null) {
			return;
		}

		task.e.a().a(task.c, bitmap, task.d);

		if (task.e.f()) {
			if (com.baidu.navisdk.util.navimageloader.c.h.containsKey(task.b_3) == false) {
				com.baidu.navisdk.util.navimageloader.c.h.put(task.b_3, bitmap);
			}
		} else if (task.e.d()) {
			if (!task.g.containsKey(task.b_3)) {
				task.g.put(task.b_3, bitmap);
			}
		}

		if (task.f != null) {
			task.f.a(task.c, task.d, bitmap,
					task.i);
		}
	}

	static class c implements Runnable {
		String c;
		com.baidu.navisdk.util.navimageloader.b e;
		ImageView d;
		e f;
		String a;
		Bitmap h;
		com.baidu.navisdk.util.cache.a g;
		int i;
		String b_3;

		c(String tag, String cacheKey, String url,
				ImageView imageView, com.baidu.navisdk.util.navimageloader.b loader, e listener,
				com.baidu.navisdk.util.cache.a cache) {
			super();
			this.a = cacheKey;
			this.c = url;
			this.d = imageView;
			this.e = loader;
			this.f = listener;
			this.g = cache;
			this.b_3 = tag;
		}

		private boolean b() {
			return !(c == null || g == null || e == null);
		}

		@Override
		public void run() {
			if (!b()) {
				return;
			}

			// A cache hit sets i to 1 and skips the download; i reaches the listener on delivery.
			h = com.baidu.navisdk.util.cache.b.a(a);

			if (h != null) {
				i = 1;
				return;
			}

			// Any exception from starting the request, or an error callback, leaves h null, which
			// delivery treats as failure.
			try {
				new com.baidu.navisdk.util.http.a().a(c, new com.baidu.navisdk.util.http.c() {

					@Override
					public void a(Bitmap bitmap) {
						c.this.h = bitmap;
						if (c.this.h != null
								&& c.this.e.e()) {
							c.this.g.a(
									c.this.a,
									c.this.h);
						}
					}

					@Override
					public void a(Throwable error) {
						c.this.h = null;
					}
				});
			} catch (Exception e) {
				h = null;
			}
		}

		public Bitmap a() {
			return h;
		}
	}
}
