/*
 * Displays text in upper case without changing the stored text. It does this with a
 * TransformationMethod that each constructor installs. Upper-casing uses the resources' locale,
 * read once per view, and focus changes do nothing.
 */
package com.onegravity.k10.activity.message.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class UpperCaseTextView extends TextView
{
  private final TransformationMethod upperCaseTransformation = new TransformationMethod()
  {
    // This field initializer runs after the super constructor returns, so getResources is usable.
    // A later locale change is not picked up by this instance.
    private final Locale locale = UpperCaseTextView.this.getResources().getConfiguration().locale;

    @Override
    public CharSequence getTransformation(CharSequence sequence, View view)
    {
      return sequence != null ? sequence.toString().toUpperCase(this.locale) : null;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sequence, boolean focused, int direction, Rect previouslyFocusedRect)
    {
    }
  };

  public UpperCaseTextView(Context context)
  {
    super(context);
    // Each of the three constructors sets the transformation, so views built in code and views
    // inflated from XML both show upper case.
    setTransformationMethod(this.upperCaseTransformation);
  }

  public UpperCaseTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setTransformationMethod(this.upperCaseTransformation);
  }

  public UpperCaseTextView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    setTransformationMethod(this.upperCaseTransformation);
  }
}
