package app.cloud;

import android.text.TextUtils;

import java.util.ArrayList;

public class ImeListParser extends SwitchImeEvent {
    public ImeListParser() {
        this.event = "ime_list";
    }

    /**
     * Splits pay on ";" and skips empty items. The item equal to currIme gets count 1 and the
     * others get 0. For example, "a;;b" with "b" gives a:0, b:1. An empty pay returns null.
     */
    public ArrayList<NamedCounter> parseImeList(String currIme) {
        if (TextUtils.isEmpty(pay)) return null;

        ArrayList<NamedCounter> result = new ArrayList<>();
        String[] items = pay.split(";");
        for (String item : items) {
            if (TextUtils.isEmpty(item)) continue;
            NamedCounter counter = new NamedCounter();
            counter.name = item;
            counter.count = TextUtils.equals(currIme, item) ? 1 : 0;
            result.add(counter);
        }
        return result;
    }
}
