/*
 * Holds options for the camera flow as a fluent builder: each setter stores one value and returns
 * the same instance, so calls chain.
 */
package zxing.more;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import zxing.more.imageprocess.ImageProcessor;

public class CameraSetting {
    String cameraHintText = null;
    String editHintText = null;
    String processHintText = null;
    String failHintText = null;

    boolean frontCameraPriority = false;
    boolean flagStoreCameraImage = false;
    Bitmap.CompressFormat processFormat = Bitmap.CompressFormat.JPEG;
    List<ImageProcessor> imageProcessors = null;

    /**
     * Default instance with Chinese hint texts for the camera, edit, processing and failure
     * states, and the back camera preferred.
     */
    static CameraSetting createDefault() {
        return new CameraSetting()
                .setCameraHintText("请将物品对准框中参考线")
                .setEditHintText("移动、旋转照片与参考线对准")
                .setProcessHintText("图片处理中...")
                .setFailHintText("图片处理失败")
                .setBackCameraPriority();
    }

    public CameraSetting setCameraHintText(String cameraHintText) {
        this.cameraHintText = cameraHintText;
        return this;
    }

    public CameraSetting setEditHintText(String editHintText) {
        this.editHintText = editHintText;
        return this;
    }

    public CameraSetting setProcessHintText(String processHintText) {
        this.processHintText = processHintText;
        return this;
    }

    public CameraSetting setFailHintText(String failHintText) {
        this.failHintText = failHintText;
        return this;
    }

    /**
     * This and setBackCameraPriority share one flag, so whichever is called last wins.
     */
    public CameraSetting setFrontCameraPriority() {
        frontCameraPriority = true;
        return this;
    }

    public CameraSetting setBackCameraPriority() {
        frontCameraPriority = false;
        return this;
    }

    public CameraSetting setFlagStoreCameraImage(boolean flagStoreCameraImage) {
        this.flagStoreCameraImage = flagStoreCameraImage;
        return this;
    }

    /**
     * A null format falls back to JPEG, which is also the starting value, so the field is not left
     * null by this call.
     */
    public CameraSetting setProcessFormat(Bitmap.CompressFormat processFormat) {
        this.processFormat = processFormat;
        if (this.processFormat == null)
            this.processFormat = Bitmap.CompressFormat.JPEG;
        return this;
    }

    /**
     * Null processors are ignored. The list is created on the first non-null one, so
     * imageProcessors stays null until then and keeps insertion order.
     */
    public CameraSetting addImageProcessor(ImageProcessor processor) {
        if (processor != null) {
            if (imageProcessors == null) {
                imageProcessors = new ArrayList<>();
            }
            imageProcessors.add(processor);
        }
        return this;
    }
}
