/*
 * Shows an email body as a plain list of lines, one row per list entry. The HTML in the "content"
 * extra is converted to text and split into lines. Blank lines are dropped, and long lines are
 * broken at spaces by addWrappedLine before they go into an ArrayAdapter.
 */
package com.onegravity.k10.activity.message;

import android.app.ListActivity;
import android.os.Bundle;
import android.text.Html;
import android.widget.ArrayAdapter;

import com.onegravity.k10.R;

import java.util.ArrayList;

public class AccessibleEmailContentActivity extends ListActivity
{
  private static final String[] EMPTY_STRINGS = new String[0];

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    String[] lines = Html.fromHtml(getIntent().getStringExtra("content"), null, null).toString().split("\n");
    ArrayList<String> wrappedLines = new ArrayList<String>();
    for (String line : lines)
    {
      // Lines that are empty or hold only whitespace get no row.
      if (line.trim().length() > 0)
        addWrappedLine(wrappedLines, line);
    }
    String[] items = wrappedLines.toArray(EMPTY_STRINGS);
    setContentView(R.layout.accessible_email_content);
    setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
  }

  // Splits lines longer than 80 characters at the first space after column 80.
  private static void addWrappedLine(ArrayList<String> lines, String line)
  {
    if (line.length() < 80)
    {
      lines.add(line);
      return;
    }
    // A 100-character line with its first space after column 80 at index 85 yields the first 85
    // characters, then the trimmed 14-character rest. If no space follows column 80, the whole
    // remainder is kept as one row.
    while (line.length() > 80)
    {
      int spaceIndex = line.indexOf(" ", 80);
      if ((spaceIndex > 0) && (spaceIndex < line.length()))
      {
        lines.add(line.substring(0, spaceIndex));
        line = line.substring(spaceIndex).trim();
      }
      else
      {
        lines.add(line);
        line = "";
      }
    }
    // A line of exactly 80 characters skips both branches above and is added here.
    if (line.length() > 0)
      lines.add(line);
  }
}
