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
    super.onCreate(bundle);
    UiUtils.initialize();
    // The theme is applied after super.onCreate, which has already processed the intent.
    setTheme(K10Application.getAppTheme().getStyleResId());
  }
}
