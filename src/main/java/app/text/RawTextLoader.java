package app.text;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a text file from res/raw. Every line comes back followed by a line break, so the text
 * ends with one.
 */
public class RawTextLoader {

	private final Resources resources;
	private final int resId;

	public RawTextLoader(Resources resources, int resId) {
		this.resources = resources;
		this.resId = resId;
	}

	public SpannableString load(Context context) {
		StringBuilder text = new StringBuilder();
		try (InputStream in = resources.openRawResource(resId);
			 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				text.append(line).append('\n');
			}
		} catch (IOException e) {
			// What was read before the failure is kept.
		}
		return new SpannableString(text);
	}
}
