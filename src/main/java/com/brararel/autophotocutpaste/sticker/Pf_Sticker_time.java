package com.brararel.autophotocutpaste.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

// Placeholder: the background editor's sticker view, filled in by its own change.
public class Pf_Sticker_time extends View {
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(Pf_Sticker_time stickerView);

        void onTop(Pf_Sticker_time stickerView);
    }

    public Pf_Sticker_time(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
    }

    public void setOperationListener(OperationListener listener) {
    }

    public void setInEdit(boolean inEdit) {
    }
}
