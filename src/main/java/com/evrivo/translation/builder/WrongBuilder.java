/*
 * Builder that takes no blocks and instead produces a fixed HTML notice page. It picks a string
 * resource by build type (trial, full or other) and turns its $Registration$, $Buy$ and $Support$
 * placeholders into anchor links. The page is built on the first format call and held in a
 * consumer; later calls leave it unchanged. getResult reads it back, so format must run before it.
 */
package com.evrivo.translation.builder;

import android.content.Context;
import android.net.Uri;

import com.evrivo.core.Utils;
import com.evrivo.core.WindowBuy;
import com.evrivo.translation.StringBuilderTranslationConsumer;
import com.evrivo.translation.TranslationConsumer;

/**
 * Output: plain html string.
 */
public class WrongBuilder extends BaseBuilder {
	private TranslationConsumer consumer;
	private Context context;
	
	public WrongBuilder(Context context) {
		this.context = context;
	}
	
	/**
	 * Builds <a href="link">name</a> from the two strings as given.
	 */
	private static String buildLink(String link, String name) {
		final StringBuilder sb = new StringBuilder();
		sb.append("<a href=\"");
		sb.append(link);
		sb.append("\">");
		sb.append(name);
		sb.append("</a>");
		return sb.toString();
	}

	@Override
	public final void init() {
	}

	@Override
	public final void format() {
		// builds the static page once, filling in the $Registration$, $Buy$ and $Support$ links
		if (consumer == null) {
			consumer = new StringBuilderTranslationConsumer();
			StringBuilder sb = new StringBuilder();
			sb.append("<html>");
			sb.append("<body>");
			sb.append("<font size=5>\n");
			sb.append("<div align=center>\n");
			// Trial takes precedence over full version when choosing the resource; if neither
			// holds, the third resource is used.
			boolean trialBuild = Utils.isTrialBuild(context);
			boolean fullVersion = Utils.isFullVersion(context);
			String html = context.getString(
				trialBuild ? 2131230789 : 
					fullVersion ? 2131230860 : 
					2131230788
			);
			// String.replace substitutes every occurrence of each placeholder, and a resource
			// without a placeholder passes through unchanged.
			html = html
				.replace("$Registration$", 
					buildLink("http://Registration/", 
						context.getString(2131230772)
					)
				)
				.replace("$Buy$",
		                buildLink(
		                                Utils.isTrialBuild(context) ? Uri.parse("http://market.android.com/search?q=pname:" + context.getPackageName().replace(".trial", ".noreg")).toString() : WindowBuy.getBuyUrl(context),
		                                context.getString(2131230786) 
		                        )
				)
				.replace("$Support$", buildLink("http://www.dictionary-vendor.example/support", "www.dictionary-vendor.example/support"));
			sb.append(html);
			sb.append("</div>");
			sb.append("</font>");
			sb.append("</body>");
			sb.append("</html>");
			consumer.append(sb.toString());
		}
		
	}

	@Override
	public final void onFinish() {
	}
	
	@Override
	public final boolean isHtml() {
		return false;
	}

	@Override
	public final String getResult() {
		// consumer is only created in format, so calling this first throws a NullPointerException.
		return consumer.getContent().toString();
	}
}
