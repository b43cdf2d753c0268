/*
 * Adapts Glide decode options to the platform ImageDecoder. decode reads four options up front and
 * builds a header listener that captures them, then passes the source, the requested size and that
 * listener to the subclass's decodeInternal. When ImageDecoder reads the image header, the
 * listener runs. It chooses hardware or software allocation, lowers memory use for RGB_565
 * requests, and aborts on partial images. It also scales the output through the downsample
 * strategy and picks a target color space by API level.
 */
package app.image.decode;

import android.annotation.SuppressLint;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.IOException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

/**
 * A base class for decoders that use {@link ImageDecoder}, configuring the allocator, target size
 * and target color space from the given options.
 *
 * @param <T> The type of the decoded resource.
 */
public abstract class BaseImageDecoder<T> implements ResourceDecoder<ImageDecoder.Source, T> {
    /**
     * A shared HardwareConfigState consulted each time a header is decoded to choose between
     * hardware and software allocation.
     */
    public final HardwareConfigState strategy = HardwareConfigState.getInstance();

    /**
     * The subclass performs the actual decode; every setting chosen in decode lives in the
     * listener, so it takes effect only if the subclass hands this listener to ImageDecoder.
     */
    public abstract Resource<T> decodeInternal(
            ImageDecoder.Source source,
            int width,
            int height,
            ImageDecoder.OnHeaderDecodedListener listener)
            throws IOException;

    /**
     * Returns true for every source and options, so Glide always treats this decoder as
     * applicable.
     */
    @Override
    public final boolean handles(ImageDecoder.Source source, Options options) {
        return true;
    }

    @Override
    public final Resource<T> decode(
            ImageDecoder.Source source,
            int width,
            int height,
            Options options)
            throws IOException {
        // The options are read once here and captured by the listener, which runs later, during
        // decodeInternal, once the header is known.
        DecodeFormat decodeFormat = options.get(Downsampler.DECODE_FORMAT);
        DownsampleStrategy downsampleStrategy =
                options.get(DownsampleStrategy.OPTION);
        // A missing value is treated as false; only an explicit true permits hardware allocation.
        boolean allowHardwareConfig =
                options.get(Downsampler.ALLOW_HARDWARE_CONFIG) != null
                        && options.get(Downsampler.ALLOW_HARDWARE_CONFIG);
        PreferredColorSpace colorSpace = options.get(Downsampler.PREFERRED_COLOR_SPACE);
        return decodeInternal(
                source, width, height, new ImageDecoder.OnHeaderDecodedListener() {
                    @SuppressLint("Override")
                    @Override
                    public void onHeaderDecoded(
                            ImageDecoder decoder,
                            ImageDecoder.ImageInfo info,
                            ImageDecoder.Source source) {
                        // The requested width and height are passed as given, including
                        // Integer.MIN_VALUE, rather than the image's own size from the header.
                        if (strategy.isHardwareConfigAllowed(
                                width, height, allowHardwareConfig, false)) {
                            decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
                        } else {
                            decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                        }

                        // Only PREFER_RGB_565 switches to the low-RAM policy; every other format
                        // keeps the decoder's default policy.
                        if (decodeFormat == DecodeFormat.PREFER_RGB_565) {
                            decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
                        }

                        // Returning false makes the decoder throw its DecodeException, an
                        // IOException, so an incomplete image fails decodeInternal instead of
                        // yielding a partly filled bitmap.
                        decoder.setOnPartialImageListener(
                                new ImageDecoder.OnPartialImageListener() {
                                    @Override
                                    public boolean onPartialImage(
                                            ImageDecoder.DecodeException exception) {
                                        // Abort the decode on incomplete images.
                                        return false;
                                    }
                                });

                        Size size = info.getSize();

                        // Integer.MIN_VALUE means use the image's own dimension; for example, a
                        // 4000x3000 image requested at MIN_VALUE by 600 gets a target of 4000 by
                        // 600.
                        int targetWidth =
                                width == Integer.MIN_VALUE ? size.getWidth() : width;
                        int targetHeight =
                                height == Integer.MIN_VALUE ? size.getHeight() : height;

                        // The ratio comes from the strategy in the options; if it returns 0.25 for
                        // that 4000x3000 image, the output size below rounds to 1000 by 750.
                        float scaleFactor =
                                downsampleStrategy.getScaleFactor(
                                        size.getWidth(),
                                        size.getHeight(),
                                        targetWidth,
                                        targetHeight);
                        int outWidth = Math.round(size.getWidth() * scaleFactor);
                        int outHeight = Math.round(size.getHeight() * scaleFactor);
                        // The size text is built only when verbose logging is enabled for the
                        // ImageDecoder tag.
                        if (Log.isLoggable("ImageDecoder", Log.VERBOSE)) {
                            String message = "Resizing from [" + size.getWidth() + "x" + size.getHeight() + "]"
                                    + " to [" + outWidth + "x" + outHeight + "] scaleFactor: " + scaleFactor;
                        }

                        // ImageDecoder scales while decoding, so the result already has this size
                        // and needs no separate resize step.
                        decoder.setTargetSize(outWidth, outHeight);

                        // From P on, Display P3 is chosen only when the caller prefers it and the
                        // header reports a known wide-gamut color space; in every other case sRGB
                        // is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            boolean isP3Eligible =
                                    colorSpace == PreferredColorSpace.DISPLAY_P3
                                            && info.getColorSpace() != null
                                            && info.getColorSpace().isWideGamut();
                            decoder.setTargetColorSpace(
                                    ColorSpace.get(
                                            isP3Eligible
                                                    ? ColorSpace.Named.DISPLAY_P3
                                                    : ColorSpace.Named.SRGB));
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Below P, sRGB is requested only on O and above; on older levels no
                            // target color space is set.
                            decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                        }
                    }
                });
    }
}
