/*
 * Routes list item clicks to one of two owners, chosen by the kind code fixed at construction.
 * Kind 0 treats the target as a SpinnerPopup and any other kind treats it as a SearchView. The
 * target is cast on every click, so a kind that does not match the target fails with
 * ClassCastException.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
  public final Object target;
  public final int kind;

  public ItemClickDispatcher(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    Object owner = target;
    switch (kind) {
    case 0: {
      SpinnerPopup popup = (SpinnerPopup) owner;
      AdapterView listView = popup.listView;
      listView.setSelection(position);
      // The click is forwarded only when the popup's list has its own listener; the row id comes
      // from the popup's adapter, so position 3 passes adapter.getItemId(3).
      if (listView.getOnItemClickListener() != null) {
        listView.performItemClick(view, position,
          popup.adapter.getItemId(position));
      }
      popup.dismiss();
      return;
    }

    default: {
      ((SearchView) owner).m(position);
      return;
    }
    }

  }
}
