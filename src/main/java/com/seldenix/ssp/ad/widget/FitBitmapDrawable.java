package com.seldenix.ssp.ad.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Draws the bitmap scaled to fill the view's padded width without distortion, and sets the view
 * height from the ratio. Float.MAX_VALUE in scaleRatio or verticalBias means the value comes from
 * the bitmap. A scaleRatio of 0 falls back to plain BitmapDrawable drawing.
 */
public class FitBitmapDrawable extends BitmapDrawable {
   /* 绑定的 ImageView */
   public WeakReference<ImageView> imageViewRef;
   /* 图片高宽比例，像素高/像素宽 */
   public float scaleRatio;
   /* 图片居中方式，在留黑边的方向起作用 */
   public float verticalBias;

   /* 变换矩阵 */
   public Matrix scaleMatrix;
   /* 记录上一次矩阵缓存时的图片像素宽度，图片变更时要重新计算矩阵 */
   public int cachedWidth;
   /* 记录上一次矩阵缓存时的 view 可用宽度 */
   private int cachedViewWidth;

   /* 自适应高度调整只做一次 */
   public boolean heightAdjusted;

   /**
    * 保持宽度充满的情况下，根据图片高宽比例调整 view 的高度，并填充 bitmap 绘制图片
    * @param resources 用于构造 BitmapDrawable
    * @param bitmap 位图
    * @param view 需要绘制图片的 imageView
    * @param heightRatio 图片高宽比（图片高/宽）
    * @param bias 居中方式
    */
   public FitBitmapDrawable(Resources resources, Bitmap bitmap, ImageView view, float heightRatio, float bias) {
      super(resources, bitmap);

      // 保存 imageView 的映射
      imageViewRef = new WeakReference<ImageView>(view);

      // 保存图片高宽比例和居中方式
      scaleRatio = heightRatio;
      verticalBias = bias;

      // 使用矩阵缩放模式，初始为单位矩阵
      view.setScaleType(ImageView.ScaleType.MATRIX);
      // MATRIX with an identity matrix stops ImageView from applying its own scaling, so
      // drawScaled is the only place the bitmap is scaled.
      view.setImageMatrix(new Matrix());

      // 调整 view 高度
      adjustViewHeight(view, bitmap, false);
   }

   /**
    * 获取居中的纵向偏移位置比例
    *
    * @param bmpWidth 图片像素宽度
    * @param bmpHeight 图片像素高度
    * @return 居中偏移量比例
    */
   public final float computeVerticalBias(int bmpWidth, int bmpHeight) {
      // 计算图片居中偏移的方式
      if (verticalBias != Float.MAX_VALUE) {
         // 根据配置选择居中偏移
         return (1f - verticalBias) / 2;
      } else {
         // 根据图片尺寸进行偏移，偏移范围钳位在 25%~50%
         float cappedRatio = (float) bmpHeight / bmpWidth;
         // Clamping to [1, 1.5] keeps the result between 0.25 and 0.5. A square image gives 0.5. A
         // 1:1.5 image, or any taller one, gives 0.25.
         cappedRatio = Math.max(1f, Math.min(1.5f, cappedRatio));
         return (1.5f - cappedRatio) / 2 + 0.25f;
      }
   }

   /**
    * 获取自定义高度或自适应高度
    *
    * @param bmpWidth 图片像素宽度
    * @param bmpHeight 图片像素高度
    * @param viewWidth view 像素宽度
    * @return 目标高度
    */
   public final int computeScaledHeight(int bmpWidth, int bmpHeight, int viewWidth) {
      // 自适应高度
      float heightRate = scaleRatio;
      // Uses the bitmap's own ratio. For example, 600x400 at view width 1080 gives (int)(1080 *
      // 0.667) = 720.
      if (scaleRatio == Float.MAX_VALUE) {
         heightRate = (float)bmpHeight / bmpWidth;
      }
      // 按照宽度百分百计算
      return (int) (viewWidth * heightRate);
   }

   /**
    * 获取视图可用的内部宽度（去除 padding）
    * @param view 待访问的视图
    * @return 视图可用的内部宽度
    */
   public final int getAvailableWidth(ImageView view) {
      // view 定义的宽度（可能是负数，开始没测量好时就是match_parent）
      int viewWidth = 0;
      final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      if (layoutParams != null) {
         // MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the measured width.
         // Before layout that width is 0.
         viewWidth = layoutParams.width;
      }
      // view 当前测量的宽度
      if (viewWidth <= 0) {
         viewWidth = view.getWidth();
      }
      // 扣除左右 padding 后的可用绘制区域
      if (viewWidth > 0) {
         // Padding is subtracted only from a positive width. The result can still be 0 or negative
         // when padding exceeds the width.
         viewWidth -= view.getPaddingLeft() + view.getPaddingRight();
      }
      return viewWidth;
   }

   /**
    * 计算合适的放大比例，避免图片拉伸变形
    * @param view 绘制图片的 ImageView
    * @param bmp 位图
    * @return 变换矩阵
    */
   public final Matrix computeMatrix(ImageView view, Bitmap bmp) {
      // 当此时的图片跟缓存的矩阵参考图片不一样时，矩阵需要重新计算
      int bmpWidth = bmp.getWidth();
      int viewWidth = getAvailableWidth(view);
      // The cached matrix is reused whenever the bitmap width equals cachedWidth and the view
      // width equals cachedViewWidth. Bitmap height is not part of this check.
      if (scaleMatrix != null && bmpWidth == cachedWidth && viewWidth == cachedViewWidth) {
         return scaleMatrix;
      }
      // 图片参数不够，无法变换
      int bmpHeight = bmp.getHeight();
      int viewHeight = computeScaledHeight(bmpWidth, bmpHeight, viewWidth);
      // null tells drawScaled to draw nothing. It still attempts the height adjustment.
      if (bmpWidth <= 0 || bmpHeight <= 0) {
         return null;
      }
      if (viewWidth <= 0 || viewHeight <= 0) {
         return null;
      }
      // 生成缓存矩阵
      if (scaleMatrix == null || bmpWidth != cachedWidth || viewWidth != cachedViewWidth) {
         scaleMatrix = new Matrix();
         float scaleRatio;
         float offsetX = 0;
         float offsetY = 0;
         // view的像素宽度大于缩放后bmp的像素宽度时，先纵向放满视图，再横向居中，反之相反
         if (bmpWidth * viewHeight >= viewWidth * bmpHeight) {
            // 按照高度比例进行变换，同时横向居中
            scaleRatio = (float) viewHeight / bmpHeight;
            float bmpScaleWidth = bmpWidth * scaleRatio;
            offsetX = (viewWidth - bmpScaleWidth) * 0.5f;
         } else {
            // 按照宽度比例进行变换，同时纵向按居中方式偏移
            scaleRatio = (float) viewWidth / bmpWidth;
            float bmpScaledHeight = bmpHeight * scaleRatio;
            float blankHeight = viewHeight - bmpScaledHeight;
            // Here the scaled height exceeds the area, so blankHeight is negative and the image
            // shifts up. Example: bitmap 400x800 in 1080x720 gives scale = 2.7 and blank = -1440.
            // With bias 0.25, offsetY = -360.
            offsetY = blankHeight * computeVerticalBias(bmpWidth, bmpHeight);
         }
         // 设置变换
         scaleMatrix.setScale(scaleRatio, scaleRatio);
         // The translate is applied after the scale, so offsets are in view pixels and are not
         // scaled.
         scaleMatrix.postTranslate(offsetX, offsetY);
         // 缓存生成的参数
         cachedWidth = bmpWidth;
         cachedViewWidth = viewWidth;
      }
      return scaleMatrix;
   }

   @Override
   public void draw(Canvas canvas) {
      final ImageView view = imageViewRef != null ? imageViewRef.get() : null;
      // 需要宽高比调节，且 view 存在的情况下进行绘制
      if (scaleRatio != 0 && view != null) {
            drawScaled(canvas, view, getBitmap());
      } else {
         super.draw(canvas);
      }
   }

   public final void drawScaled(Canvas canvas, ImageView view, Bitmap bmp) {
      final Matrix matrix = computeMatrix(view, bmp);
      if (matrix != null) {
         // 收集填充的宽度和高度
         final int paddingV = view.getPaddingTop() + view.getPaddingBottom();
         final int paddingH = view.getPaddingLeft() + view.getPaddingRight();
         // 裁剪边界防止图像溢出 padding
         if (paddingV > 0 || paddingH > 0) {
            // The clip runs from the canvas origin over the content size, excluding the padding.
            final int clipWidth = view.getWidth() - paddingH;
            final int clipHeight = view.getHeight() - paddingV;
            canvas.clipRect(0, 0, clipWidth, clipHeight);
         }
         // 按照计算的矩阵进行绘制
         canvas.drawBitmap(bmp, matrix, getPaint());
      }
      // 自适应高度的情况下，调整 view 的高度
      if (!heightAdjusted) {
         // heightAdjusted becomes true only if adjustViewHeight gets past its early returns. Until
         // then it retries on every draw.
         adjustViewHeight(view, bmp, true);
      }
   }

   /**
    * 根据图片高宽比例，调整 ImageView 的高度
    * @param view 绘制图片的 ImageView
    * @param bitmap 位图数据源
    * @param forceSave 是否强制保存下一次变更
    */
   public final void adjustViewHeight(ImageView view, Bitmap bitmap, boolean forceSave) {
      // 获取当前的可用宽度
      int viewWidth = getAvailableWidth(view);
      if (viewWidth <= 0) {
         return;
      }
      // 根据可用宽度以及高宽比计算出绘制区域高度
      int bmpWidth = bitmap.getWidth();
      int bmpHeight = bitmap.getHeight();
      int scaledHeight = computeScaledHeight(bmpWidth, bmpHeight, viewWidth);
      // 加上 padding 得到更新的高度
      int newHeight = scaledHeight + view.getPaddingTop() + view.getPaddingBottom();
      // 获取布局参数
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      if (layoutParams == null) {
         return;
      }
      // 当前高度跟更新高度不同时，才更新布局参数
      if (newHeight != layoutParams.height) {
         layoutParams.height = newHeight;
         // Layout params are set only when the height changes, so repeated draws don't trigger a
         // relayout.
         view.setLayoutParams(layoutParams);
      }
      // 强制保存结果，不再下次调整
      if (forceSave) {
         heightAdjusted = true;
      }
   }
}
