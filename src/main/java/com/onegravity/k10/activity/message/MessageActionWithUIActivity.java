package com.onegravity.k10.activity.message;

import android.os.Bundle;

import com.onegravity.k10.K10Application;
import com.onegravity.k10.util.UiUtils;

public class MessageActionWithUIActivity extends MessageActionActivity
  implements MessageActionActivity.UiCapableAction
{
  @Override
  protected void onCreate(Bundle bundle)
  {
    UiUtils.initialize();
    // The theme is applied before super.onCreate, which processes the intent and may show the
    // confirmation dialog.
    setTheme(K10Application.getAppTheme().getStyleResId());
    super.onCreate(bundle);
  }
}
