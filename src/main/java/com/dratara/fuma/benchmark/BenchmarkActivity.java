/*
 * Shows a fixed one-line message in a padded TextView, then calls finish() straight away, so the
 * activity closes as soon as it is created.
 */
package com.dratara.fuma.benchmark;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class BenchmarkActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setPadding(24, 24, 24, 24);
        setContentView(textView);
        textView.setText("benchmark 仅 debug 包可用");
        finish();
    }
}
