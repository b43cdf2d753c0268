/*
 * Converts an image from a PixelSource into a device bitmap byte stream with a header, an optional
 * palette, packed pixel rows, an optional alpha mask and optional compression. convert drives the
 * sequence: it builds palette entries, picks bits per pixel and a transparent index, quantizes
 * each oriented pixel plainly or with Floyd–Steinberg error diffusion, then calls encode, which
 * calls pixelBytes and paletteBytes. A transparent index of Integer.MAX_VALUE means transparency
 * is disabled, and -1 means it is enabled but no palette slot tests transparent. ArgbColor,
 * PaletteEntry and ProcessedBitmap carry data between these steps.
 */
package com.garmin.monkeybrains.resourcecompiler.drawables.bitmaps.bitmapprocessing;

import com.garmin.jaldaren.common.devices.Device;
import compression.Compressor;
import imaging.CoordinateMapper;
import imaging.PixelSource;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * 
 * Compiles bitmaps to the SDK-BMP format.
 * 
 */
public class BitmapProcessor {

    public static final Dithering defaultDithering             = Dithering.FLOYD_STEINBERG;
    /**
     * A null palette means no device palette; convert uses it when no device is given, and
     * buildPaletteEntries treats null like an empty array.
     */
    public static final ArgbColor[] defaultPalette             = null;
    public static final Device.Orientation defaultOrientation  = Device.Orientation.GFX_ORNTN_0;

    /**
     * Linear scan by squared RGB distance; ties keep the earlier index because the test is strict.
     * For black and white with input 0x202020 the distances are 3072 and 149187, so index 0 wins.
     * An empty palette fails on the first read.
     */
    public static int closestIndex(ArgbColor argbColor, ArgbColor[] palette) {
    	int closestIndex = 0;
    	
    	ArgbColor closest = palette[closestIndex];
    	
    	for (int i = 0; i < palette.length; i++) {
    		ArgbColor current = palette[i];
    		
    		long dCurr = current.distanceSquared(argbColor);
    		
    		long dClosest = closest.distanceSquared(argbColor);
    		
    		if (dCurr < dClosest) {
    			closest = current;
    			closestIndex = i;
    		}
    	}
    	
    	return closestIndex;
    }
    
    /**
     * Like closestIndex, but skips entries transparent at this bpp and returns the entry's own
     * index field rather than its array position.
     */
    public static int closestPaletteIndex(ArgbColor argbColor, PaletteEntry[] paletteEntry, int bpp) {
    	int closestIndex = 0;
    	
    	ArgbColor closest = paletteEntry[closestIndex].getColor();
    	
    	for (int i = 0; i < paletteEntry.length; i++) {
    		ArgbColor current = paletteEntry[i].getColor();
    		
    		if (current.isTransparent(bpp)) {
    			continue;
    		}

    		long dCurr = current.distanceSquared(argbColor);
    		
    		long dClosest = closest.distanceSquared(argbColor);
    		
    		if (dCurr < dClosest) {
    			closest = current;
    			closestIndex = i;
    		}
    	}
    	
    	PaletteEntry closestEntry = paletteEntry[closestIndex]; 
    	
    	// buildPaletteEntries sets each index to the entry's array position, so callers may use
    	// the result to index the same array.
    	return closestEntry.getIndex();
    }
    
    /**
     * Pads the width so that one row fills a whole number of 32-bit words. Width 10 at 4 bpp is 40
     * bits, 8 past a word boundary, so (32 - 8) / 4 = 6 pixels are added, giving 16. The integer
     * division happens before Math.floor.
     */
    public static int alignedWidth(int width, int bpp) {
    	int alignedWidth = width;
    	
		int rowBitOffset = (width * bpp) % 32;

		if (rowBitOffset != 0) {
			alignedWidth += (int)Math.floor((32 - rowBitOffset) / bpp);
		}
		
		return alignedWidth;
    }
    
	/**
	 * The mask is kept only when there is no palette and at least one pixel is partly transparent,
	 * since only then does hasMask become true.
	 */
	public final ProcessedBitmap quantizePlain(PixelSource source, int bpp, PaletteEntry[] palette, Device.Orientation orientation, int transparentIndex) throws Exception {
		int[] outputWidthHeight = new int[2];
		int[] outputCoords = new int[2];
		int[] inputWidthHeight = new int[] { source.getWidth(), source.getHeight() };
		
		CoordinateMapper mapper = new CoordinateMapper(orientation, inputWidthHeight[0], inputWidthHeight[1]);
		mapper.computeOrientedSize(inputWidthHeight, outputWidthHeight);
		
		int width = outputWidthHeight[0];
		int height = outputWidthHeight[1];
		
		int alignedWidth = alignedWidth(width, bpp);
		
		ArgbColor[][] colors = new ArgbColor[height][width];
		int[][] paletteValues = new int[height][alignedWidth];
		int[][] masks = new int[height][alignedWidth];
		
		boolean hasMask = false;
		
		/*
		 * Build color matrix from bitmap.
		 */
	    for (int y = 0; y < height; y++) {
	    	for (int x = 0; x < width; x++) {
				// The size buffer is reused as the input coordinate for the mapper once width and
				// height have been read from it.
				outputWidthHeight[0] = x;
				outputWidthHeight[1] = y;
				
				// Map oriented coordinates back to original bitmap coordinates
				mapper.mapCoordinate(outputWidthHeight, outputCoords);
	    		
	    		// Pixels are stored in oriented order, so x and y below are output coordinates.
	    		colors[y][x] = new ArgbColor(source.getPixel(outputCoords[0], outputCoords[1]));
	    		
	    		if (colors[y][x].isTransparent(bpp) == false && colors[y][x].isOpaque(bpp) == false) {
	    			hasMask = (palette != null ? false : true);
	    		}
	    	}
	    }

	    /*
		 * Fill in bitmap data.
		 */
		for (int y = 0; y < height; y++) {
			// With transparency disabled the row is not pre-filled, so padding pixels stay 0.
			if (transparentIndex != Integer.MAX_VALUE) {
				/*
				 *  Fill the whole row, including padding, with the
				 *  transparent index first.
				 */
				for (int x = 0; x < alignedWidth; x++) {
					paletteValues[y][x] = transparentIndex;

					// The index itself is read as an ARGB int, so its mask comes from its top
					// byte: index 5 gives alpha 0 and mask 128, while -1 gives alpha 0xFF and mask
					// 0.
					ArgbColor c = new ArgbColor(transparentIndex);
					masks[y][x] = c.getInverseAlpha();
				}
			}
			for (int x = 0; x < width; x++) {
				ArgbColor color = colors[y][x];
				
				// Below 16 bpp every pixel is either opaque or transparent; at 16 bpp and above
				// any alpha under 0xFF triggers this.
				if (color.isOpaque(bpp) == false && transparentIndex == Integer.MAX_VALUE) {
					throw new Exception("Transparency detected in image while transparency is disabled.");						
				}
				
				// Transparent pixels take transparentIndex, which may be -1; with a palette the
				// nearest non-transparent entry is used; otherwise the pixel is packed directly as
				// RGB565 or RGB888, premultiplied by alpha when a mask is kept.
				int paletteIndex = color.isTransparent(bpp) ? transparentIndex : (palette != null) ? closestPaletteIndex(color, palette, bpp) : color.toPaletteValue(bpp, hasMask);
				
				masks[y][x] = color.getInverseAlpha();

				paletteValues[y][x] = paletteIndex;
			}
		}
		
		ProcessedBitmap bmd = new ProcessedBitmap(bpp, width, height, alignedWidth, paletteValues, 
				hasMask ? masks : null);

		return bmd;
	}
	
	public final byte[] encode(PaletteEntry[] palette, ProcessedBitmap bitmapData, EnumSet<ProcessingOptions> processingOptions) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutput dOut = new DataOutputStream(out);

		// Bytes per padded row. A padded width of 16 at 4 bpp gives 16 / 2 = 8, and a padded width
		// of 4 at 16 bpp gives 4 / 0.5 = 8.
		int rowBytes = (int) Math.ceil(bitmapData.getPaddedWidth() / ((double)8 / bitmapData.getBitsPerPixel()));

		// convert passes outputPalette here, which is null unless an exact image palette was
		// given, so the header then reports size 0.
		int paletteSize = (palette != null) ? palette.length : 0;

		byte[] data = pixelBytes(palette, bitmapData, processingOptions);

		// The size counts the 13 header bytes that follow the size field plus the pixel data.
		int size = data.length + 13;

		// DataOutputStream writes these fields big-endian.
		dOut.writeInt(0x0C11EE5E);					// signature
		dOut.writeInt(size);						// size
		dOut.writeShort(bitmapData.getWidth());		// width
		dOut.writeShort(bitmapData.getHeight());	// height
						
		int options = 0;
		
		if (bitmapData.hasMask()) {
			// Sets bits 0, 1 and 2 together, giving 0x07.
			options |= 0x01 + (1 << 1) + (1 << 2);	// mask present
		}
		
		if (processingOptions.contains(ProcessingOptions.COMPRESS)) {
			// Bit 3 marks compression, matching pixelBytes, which compresses under the same
			// option.
			options |= (1 << 3);
		}
		
		dOut.writeShort(0xFFFF);					// expected value			
		dOut.writeShort(options);					// flags/options
		dOut.writeShort(rowBytes);					// row bytes/stride
		dOut.writeByte(bitmapData.getBitsPerPixel())	;// bits per pixel
		dOut.writeShort(paletteSize);				// palette size
		dOut.write(data);
		
		return out.toByteArray();
	}
	
	/*
	 * Determine how many bits per pixel are needed to support this
	 * palette size.
	 */
	public final int bitsForPaletteSize(int paletteSize) {
		// Maps a count to the smallest supported depth: 2 gives 1 bit, 3 or 4 give 2, 5 to 16 give
		// 4, and 17 to 256 give 8.
		if (paletteSize == 0) {
			throw new InvalidParameterException("A usable palette could not be determined.");
		}
		
		if (paletteSize > 256) {
			throw new InvalidParameterException("Invalid bits per pixel value.");
		}

		if (paletteSize <= 2) {
			return 1;
		} else if (paletteSize <= 4) {
			return 2;
		} else if (paletteSize <= 16) {
			return 4;
		} else if (paletteSize <= 256) {
			return 8;
		} else if (paletteSize <= 65537) {
			return 16;
		} else {
			return 8;
		}
	}
	
    /**
     * This algorithm looks at each pixel in the following order:
     *
     *  0  1  2  3
     *  4  5  6  7
     *  8  9  -  -
     *  -  -  -  -
     *
     */
    public final ProcessedBitmap quantizeDithered(PixelSource source, int bpp, PaletteEntry[] palette, Device.Orientation orientation, int transparentIndex) throws Exception {
		// Scans left to right, top to bottom, and pushes each pixel's quantization error onto
		// neighbours not yet visited, so results depend on this order. No mask is produced.
		int[] outputWidthHeight = new int[2];
		int[] outputCoords = new int[2];
		int[] inputWidthHeight = new int[] { source.getWidth(), source.getHeight() };
		
		CoordinateMapper mapper = new CoordinateMapper(orientation, inputWidthHeight[0], inputWidthHeight[1]);
		mapper.computeOrientedSize(inputWidthHeight, outputWidthHeight);
		
		int width = outputWidthHeight[0];
		int height = outputWidthHeight[1];
		
		int alignedWidth = alignedWidth(width, bpp);

    	ArgbColor[][] colors = new ArgbColor[height][width];
    	int[][] paletteValues = new int[height][alignedWidth];
    	
	    for (int y = 0; y < height; y++) {
	    	for (int x = 0; x < width; x++) {
				outputWidthHeight[0] = x;
				outputWidthHeight[1] = y;
				
				// Map oriented coordinates back to original bitmap coordinates
				mapper.mapCoordinate(outputWidthHeight, outputCoords);
	    		
	    		colors[y][x] = new ArgbColor(source.getPixel(outputCoords[0], outputCoords[1]));
	    	}
	    }
	    
    	for (int y = 0; y < height; y++) {
    		
    		// With transparency disabled, padding pixels stay 0.
    		if (transparentIndex != Integer.MAX_VALUE) {
				/*
				 *  Fill the whole row, including padding, with the
				 *  transparent index first.
				 */
				for (int x = 0; x < alignedWidth; x++) {
					paletteValues[y][x] = transparentIndex;
				}
			}
    		
    		for (int x = 0; x < width; x++) {
                ArgbColor oldColor = colors[y][x];
                ArgbColor paletteColor;
                
                int paletteIndex;

                // closestPaletteIndex returns an entry index equal to the array position, so it
                // can index palette directly. The error is measured against the device color, not
                // the source color.
                if (palette != null) {
                	paletteIndex = closestPaletteIndex(oldColor, palette, bpp);
                	paletteColor = palette[paletteIndex].getPaletteColor();
                } else {
                	// convertToBpp and toPaletteValue accept only 16 and 24 bpp and throw for any
                	// other depth.
                	paletteIndex = oldColor.toPaletteValue(bpp, false);
                	paletteColor = oldColor.convertToBpp(bpp);
                }
                
                // Transparency is tested on the color after earlier errors were added; transparent
                // pixels pass on no error.
                if (oldColor.isTransparent(bpp)) {
                	if (transparentIndex != Integer.MAX_VALUE) {
                		paletteIndex = transparentIndex;
                	} else {
    					throw new Exception("Transparency detected in source image while transparency is disabled.");
    				}
                } else {
					// Find the total quantization error
					ArgbColor error = oldColor.subtract(paletteColor);

					if (x + 1 < width) {
						// Weights 7, 5, 3 and 1 sixteenths sum to one. A red error of 4 adds (int)
						// 1.75 = 1 to the right neighbour.
						colors[y][x + 1] = colors[y][x + 1].add(error
								.scale((float) 7 / 16)); // X offset: +1, Y
															// offset: 0
					}

					if (y + 1 < height) {
						colors[y + 1][x] = colors[y + 1][x].add(error
								.scale((float) 5 / 16)); // X offset: 0, Y offset: +1
						if (x - 1 >= 0) {
							colors[y + 1][x - 1] = colors[y + 1][x - 1]
									.add(error.scale((float) 3 / 16)); // X offset: -1, Y offset: +1
						}

						if (x + 1 < width) {
							colors[y + 1][x + 1] = colors[y + 1][x + 1]
									.add(error.scale((float) 1 / 16)); // X offset: +1, Y offset: +1
						}
					}
                }
                
                paletteValues[y][x] = paletteIndex;
            }
        }
    	
    	// Dithered output never carries a mask.
    	return new ProcessedBitmap(bpp, width, height, alignedWidth, paletteValues, null);
    }
	
	public final ArgbColor[] toArgbColors(List<Device.Color> colors) {
		// A missing device palette passes through as null.
		if (colors == null) {
			return null;
		}
		
		ArgbColor[] palette = new ArgbColor[colors.size()];
		
		for (int i = 0; i < colors.size(); i++) {
			Device.Color color = colors.get(i);
			palette[i] = new ArgbColor(color.getRed(),
					color.getGreen(), color.getBlue(),
					color.getAlpha());
		}
		
		return palette;
	}
	
	/**
	 * Scales RGB with truncation and keeps alpha; 255 scaled by 0.5 gives 127. The result is a new
	 * array of new colors.
	 */
	public final ArgbColor[] scaleColors(ArgbColor[] colors, double scaleFactor) {
		if (colors == null) {
			return null;
		}
		
		ArgbColor[] scaledColors = new ArgbColor[colors.length];
		
		for (int i = 0; i < colors.length; i++) {
			ArgbColor color = colors[i];
			scaledColors[i] = new ArgbColor((int) (color.red * scaleFactor), (int) (color.green * scaleFactor),
					(int) (color.blue * scaleFactor), color.alpha);
		}
		
		return scaledColors;		
	}
	
	/**
	 * Returns Integer.MAX_VALUE when transparency is disabled, otherwise the first position whose
	 * device color is transparent, or -1 when none is or the palette is null.
	 */
	public final int transparentIndex(boolean disableTransparency, PaletteEntry[] palette, int bpp) {
		int transparentIndex  = Integer.MAX_VALUE;
		
		if (!disableTransparency) {
			transparentIndex = -1;
			
			if (palette != null) {
				for (int i = 0; i < palette.length; i++) {
					if (palette[i].getPaletteColor().isTransparent(bpp)) {
						transparentIndex = i;
						break;
					}
				}
			}
		}
		
		return transparentIndex;
	}

	/*
	 * Build an array of palette entries. This describes the palette in terms of
	 * both RGB and BMP values. Note that the exact palette and the device
	 * palette might be different. The exact palette is a mapping between source image and
	 * destination image colors. This is required when we have a palette bitmap. 
	 */
	public final PaletteEntry[] buildPaletteEntries(ArgbColor[] devicePalette, ArgbColor[] exactPalette, int bpp) throws Exception {
		// Returns null only when both palettes are absent or empty.
		boolean noSourcePalette = exactPalette == null || exactPalette.length == 0;
		boolean noDevicePalette = devicePalette == null || devicePalette.length == 0;
		
		if (noSourcePalette && noDevicePalette) {
			return null;
		}
		
		PaletteEntry[] palette;
		
		if (!noSourcePalette && !noDevicePalette) {
			// Both palettes: each image color keeps its own position as index and records the
			// nearest device color and that color's device position as paletteValue.
			palette = new PaletteEntry[exactPalette.length];

			for (int paletteIndex = 0; paletteIndex < exactPalette.length; paletteIndex++) {
				int closestColor = closestIndex(exactPalette[paletteIndex],	devicePalette);

				palette[paletteIndex] = new PaletteEntry(
						exactPalette[paletteIndex], paletteIndex,
						devicePalette[closestColor], closestColor);
			}

		} else if (noSourcePalette) {
			// Device palette only: each entry maps to itself.
			palette = new PaletteEntry[devicePalette.length];

			for (int paletteIndex = 0; paletteIndex < devicePalette.length; paletteIndex++) {
				palette[paletteIndex] = new PaletteEntry(
						devicePalette[paletteIndex], paletteIndex,
						devicePalette[paletteIndex], paletteIndex);
			}
		} else {
			// Image palette only: paletteValue is the packed RGB565 or RGB888 value, so this
			// throws for depths other than 16 or 24.
			palette = new PaletteEntry[exactPalette.length];
			
			for (int i = 0; i < exactPalette.length; i++) {
				int paletteValue = exactPalette[i].toPaletteValue(bpp, false);
				ArgbColor paletteColor = exactPalette[i].convertToBpp(bpp);
				
				PaletteEntry entry = new PaletteEntry(exactPalette[i], i,
						paletteColor, paletteValue);
				
				palette[i] = entry;
			}
		}
		
		return palette;
	}

	/**
	 * Each palette value is written as a 4-byte big-endian int, so 3 entries give 12 bytes; an
	 * entry with value -1 becomes 0xFFFFFFFF.
	 */
	public final byte[] paletteBytes(PaletteEntry[] palette) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutput dOut = new DataOutputStream(out);
		
		for (PaletteEntry entry : palette) {
			dOut.writeInt(entry.getPaletteValue());
		}
		
		return out.toByteArray();
	}

	/**
	 * Convert an image to the bitmap resource format.
	 * 
	 * @param device The target device, or null for default settings.
	 * @param src The PixelSource that can provide the original image.
	 * @param dithering The dithering mode to use.
	 * @param exactPalette The image-specific color palette to use for indexed BMPs.
	 * @param processingOptions Processing options for the image.
	 * @param colorDepthScale Scale factor applied to the device palette colors.
	 * 
	 * @return The converted BMP, as an array of bytes.
	 */
	public byte[] convert(Device device, PixelSource src, Dithering dithering, ArgbColor[] exactPalette, 
			EnumSet<ProcessingOptions> processingOptions, double colorDepthScale) throws Exception {

		ArgbColor[] devicePalette = defaultPalette;
		Device.Orientation orientation = defaultOrientation;

		// Without a device, 16 bpp with no device palette and no rotation is used.
		int bpp = 16;
		
		if (device != null) {
			bpp = device.getBitsPerPixel();
			// Only device colors are scaled by colorDepthScale; the image palette below is copied
			// with factor 1.
			devicePalette = scaleColors(toArgbColors(device.getPalette()), colorDepthScale);
			orientation = device.getOrientation();
		}
		
		exactPalette = scaleColors(exactPalette, 1);
		
		PaletteEntry[] palette = buildPaletteEntries(devicePalette, exactPalette, bpp);
		
		// When a palette exists one extra slot is reserved for transparency unless it is disabled:
		// 3 colors give 4 slots and so 2 bpp.
		int paletteSize = (1 << bpp);
		
		if (palette != null) {
			paletteSize = (processingOptions.contains(ProcessingOptions.DISABLE_TRANSPARENCY)) 
					? palette.length : palette.length + 1;
			bpp = bitsForPaletteSize(paletteSize);
		}
		
		// Disable dithering if bpp > 8. 
		if (bpp > 8) {
			dithering = Dithering.NONE;
		}
				
		int transparentIndex = transparentIndex(processingOptions.contains(ProcessingOptions.DISABLE_TRANSPARENCY), palette, bpp);
		
		// Palette written to the output; only present for an exact palette
		PaletteEntry[] outputPalette = null;
		
		if (exactPalette != null && exactPalette.length != 0) {
	    	// Sized to the slot count, so with transparency enabled it has one more slot than
	    	// palette.
	    	outputPalette = new PaletteEntry[paletteSize];
	    	
			for (int i = 0; i < palette.length; i++) {
				outputPalette[i] = palette[i];
			}
			
    		if (!processingOptions.contains(ProcessingOptions.DISABLE_TRANSPARENCY)) {
    			// A temporary transparent color is defined at the last index.
    			int last = outputPalette.length - 1;
    			// The extra slot has alpha 0 in both colors and a written value of -1.
    			outputPalette[last] = new PaletteEntry(
						new ArgbColor(0xFF, 0xFF, 0xFF, 0x0), last,
						new ArgbColor(0xFF, 0x00, 0xFF, 0x0), -1);
    			
        		// Look for the new transparent index.
        		transparentIndex = transparentIndex(
        				processingOptions.contains(ProcessingOptions.DISABLE_TRANSPARENCY), 
        				outputPalette, bpp);
        		
        		// When no slot tests transparent, the last slot is used.
        		if (transparentIndex == -1) {
        			transparentIndex = last;
        		}
    		}
		}
		
		ProcessedBitmap bitmapData = null;
		
		switch (dithering) {
		case NONE:
			// Quantizers receive palette without the extra slot, so the transparent index may
			// point one past its end.
			bitmapData = quantizePlain(src, bpp, palette, orientation, transparentIndex);
			break;
		case FLOYD_STEINBERG:
			bitmapData = quantizeDithered(src, bpp, palette, orientation, transparentIndex);
			break;
		}
		
		// With only a device palette, outputPalette is null and no palette bytes are written.
		return encode(outputPalette, bitmapData, processingOptions);
	}

	/**
	 * Output order is palette values, packed pixel rows, then one mask byte per visible pixel; the
	 * whole stream is compressed when COMPRESS is set.
	 */
	public final byte[] pixelBytes(PaletteEntry[] palette, ProcessedBitmap bitmapData, EnumSet<ProcessingOptions> processingOptions) throws IOException {
		int paletteSize = (palette != null) ? palette.length : 0;
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutput dOut = new DataOutputStream(out);
		
		if (paletteSize != 0) {
			dOut.write(paletteBytes(palette));			
		}
		
		int mask = 0;
		
		// A mask of the low bpp bits, for example 0xF at 4 bpp.
		for (int i = 0; i < bitmapData.getBitsPerPixel(); i++) {
			mask |= (1 << i);
		}
		
		// At depths above 8 this is 1, so x advances one pixel per step.
		int pixelsPerByte = (int) Math.max(8 / bitmapData.getBitsPerPixel(), 1);
		
		for (int y = 0; y < bitmapData.getHeight(); y++) {
			for (int x = 0; x < bitmapData.getPaddedWidth(); x += pixelsPerByte) {
				if (bitmapData.getBitsPerPixel() > 8) {
					if (bitmapData.getBitsPerPixel() % 8 == 0) {
						for (int shift = 0; shift < bitmapData.getBitsPerPixel(); shift += 8) {
							// Wide pixels are written low byte first: 0xF81F at 16 bpp gives 0x1F
							// then 0xF8.
							int b = (bitmapData.getPixel(y, x) >> shift) & 0xFF;
							dOut.writeByte(b);
						}
					} else {
						throw new IOException("Specified bpp/palette configuration not supported!");
					}
				} else {
					int b = 0;
					
					for (int cell = 0; cell < pixelsPerByte; cell++) {				
						if (x + cell < bitmapData.getWidth()) {
							// The first pixel lands in the lowest bits. At 2 bpp pixels 1, 2, 3, 0
							// pack to 0x01 | 0x08 | 0x30 = 0x39; padding pixels past the width
							// contribute zero bits.
							b |= ((bitmapData.getPixel(y, x + cell) << (bitmapData.getBitsPerPixel() * cell)) & (mask << bitmapData.getBitsPerPixel() * cell));	
						}
					}
					dOut.writeByte(b);
				}			
			}
		}
		
		if (bitmapData.hasMask()) {
			for (int y = 0; y < bitmapData.getHeight(); y++) {
				// Mask rows use the unpadded width and hold values 0 to 128.
				for (int x = 0; x < bitmapData.getWidth(); x += 1) {
					dOut.writeByte(bitmapData.getMask(y, x));
				}
			}
		}

		ByteArrayOutputStream encoded = out;
		
		byte[] encodedData = encoded.toByteArray();
		
		if (processingOptions.contains(ProcessingOptions.COMPRESS)) {
			Compressor compressor = new Compressor();
			
			// Compressor works on Byte lists, so the bytes are boxed in and copied back out.
			ArrayList<Byte> src = new ArrayList<Byte>(encodedData.length);
			for (byte b : encodedData) {
				src.add(b);
			}
			
			ArrayList<Byte> dst = new ArrayList<Byte>();
			
			compressor.compress(src, dst, 0x08);
			
			encodedData = new byte[dst.size()];
			
			int i = 0;
			for (byte b : dst) {
				encodedData[i++] = b;
			}
		}
		
		return encodedData;
	}
	
	/**
	 * Quantized bitmap data: a palette value per pixel and an optional
	 * alpha mask.
	 */
	static public class ProcessedBitmap {
		public final int bitsPerPixel;
		public final int width;
		public final int height;
		/**
		 * Indexed [y][x], with rows paddedWidth long; padding holds 0 or the transparent index.
		 */
		public final int[][] pixels;
		/**
		 * Null when no mask is kept; hasMask and getMask rely on this.
		 */
		public final int[][] masks;
		public final int paddedWidth;
		
		public ProcessedBitmap(int bitsPerPixel, int width, int height, int paddedWidth, int[][] pixels, int[][] masks) {
			this.bitsPerPixel = bitsPerPixel;
			this.width = width;
			this.height = height;
			this.paddedWidth = paddedWidth;
			this.pixels = pixels;
			this.masks = masks;
		}
		
		public int getMask(int y, int x) {
			// Returns 0 when no mask is present.
			return hasMask() ? masks[y][x] : 0;
		}
		
		public int getBitsPerPixel() {
			return bitsPerPixel;
		}
		
		public boolean hasMask() {
			return masks != null;
		}
		
		public int getHeight() {
			return height;
		}
		
		public int getPaddedWidth() {
			return paddedWidth;
		}
		
		public int getPixel(int y, int x) {
			return pixels[y][x];
		}
		
		public int getWidth() {
			return width;
		}
	}
    
	/**
	 * The processing options for a bitmap.
	 */
	static public enum ProcessingOptions {
		/** Disallow transparency in the output. */
		DISABLE_TRANSPARENCY,
		/** Compress the BMP data. */
		COMPRESS;
		
		/**
		 * allOf and noneOf return sets shared by every user of these fields.
		 */
		public static final EnumSet<ProcessingOptions> ALL_OPTS = EnumSet.allOf(
				ProcessingOptions.class);

		public static final EnumSet<ProcessingOptions> NO_OPTS = EnumSet
				.noneOf(ProcessingOptions.class);
	}

	/**
	 * Describes a color mapping from the source image to the new device image.
	 */
	public static class PaletteEntry {
		/**
		 * The source color, matched against image pixels by closestPaletteIndex.
		 */
		public ArgbColor color;
		/**
		 * The array position, used by the quantizers as the pixel value.
		 */
		public int index;
		/**
		 * The device color, used as the target for dithering error and for transparency detection.
		 */
		public ArgbColor paletteColor;
		/**
		 * The value written into the output palette by paletteBytes.
		 */
		public int paletteValue;
		
		public PaletteEntry(ArgbColor color, int index, ArgbColor paletteColor, int paletteValue) {
			this.color = color;
			this.index = index;
			this.paletteColor = paletteColor;
			this.paletteValue = paletteValue;
		}
		
		public ArgbColor getColor() {
			return color;
		}
				
		public ArgbColor getPaletteColor() {
			return paletteColor;
		}

		public int getPaletteValue() {
			return paletteValue;
		}
		
		public int getIndex() {
			return index;
		}
		
		@Override
		public String toString() {
			return index + " " + color.toString() + " " + paletteValue + " " + paletteColor.toString();
		}
	}
			
	/**
	 * Components are plain ints with no clamping, so dithering can push them below 0 or above 255.
	 */
	public static class ArgbColor {
		public int red;
		public int green;
		public int blue;
		public int alpha;
		
		public ArgbColor(int r, int g, int b, int alpha) {
			this.red = r;
			this.green = g;
			this.blue = b;
			this.alpha = alpha;
		}
		
		/**
		 * Unpacks an ARGB int: 0x80FF0000 gives alpha 128, red 255, green 0, blue 0.
		 */
		public ArgbColor(int argb) {
			red = (argb >> 16) & 0xFF;
			green = (argb >> 8) & 0xFF;
			blue = (argb >> 0) & 0xFF;
			alpha = (argb >> 24) & 0xFF;
		}
		
		/**
		 * At 16 bpp, components are reduced to 5, 6 and 5 significant bits: red 0x7F becomes 0x78.
		 */
		public ArgbColor convertToBpp(int bpp) throws Exception {
			switch (bpp) {
			case 24:
				return this;
			case 16:				
				return new ArgbColor(red & 0xF8, green & 0xFC, blue & 0xF8, alpha);
			default:
				throw new Exception(bpp + "bpp devices not supported!");
			}
		}

		public ArgbColor add(ArgbColor other) {
			return new ArgbColor(red + other.red, green + other.green, blue + other.blue, 
					alpha + other.alpha);
		}

		/**
		 * Alpha is ignored.
		 */
		public int distanceSquared(ArgbColor other) {
			int dr = other.red - red;
			int dg = other.green - green;
			int db = other.blue - blue;
			
			return (dr * dr) + (dg * dg) + (db * db);
		}
		
		/**
		 * Maps alpha 0 to 255 onto 0 to 128: 255 gives 128 and 128 gives 64.
		 */
		public final int getAlphaScale() {
			return (alpha * 128) / 255;
		}

		public int getInverseAlpha() {
			return (128 - getAlphaScale());
		}

		/**
		 * Below 16 bpp alpha splits at 0x80, so each color is either opaque or transparent; at
		 * higher depths alpha 1 to 254 is neither, which is what sets a mask in quantizePlain.
		 */
		public boolean isOpaque(int bpp) {
			if (bpp < 16) {
				return alpha >= 0x80;
			} else {
				return alpha >= 0xFF;
			}
		}
		
		public boolean isTransparent(int bpp) {
			if (bpp < 16) {
				return alpha < 0x80;
			} else {
				return alpha < 0x01;
			}
		}

		/**
		 * Casts truncate toward zero, so small negative errors also shrink toward zero.
		 */
		public ArgbColor scale(float f) {
			return new ArgbColor((int) (red * f), (int) (green * f),
					(int) (blue * f), (int) (alpha * f));
		}

		public ArgbColor subtract(ArgbColor other) {
			return new ArgbColor(red - other.red, green - other.green, blue - other.blue, 
					alpha - other.alpha);
		}

		@Override
		public String toString() {
			return String.format("0x%02x%02x%02x", red, green, blue);
		}

		public int toPaletteValue(int bpp, boolean useAlpha) throws Exception {
			switch (bpp) {
			case 24:
				return toRgb888(useAlpha);
			case 16:				
				return toRgb565(useAlpha);
			default:
				throw new Exception(bpp + "bpp devices not supported!");
			}
		}
		
		/**
		 * Components are clamped to 0..0xFE, premultiplied when asked, then packed as 5-6-5 bits.
		 */
		public final int toRgb565(boolean useAlpha) {
			int red = this.red;
			int green = this.green;
			int blue = this.blue;
			
			// Make sure colors are not over 0xfe.
			if (red > 0xfe) {
				red = 0xfe;
			}

			if (green > 0xfe) {
				green = 0xfe;
			}

			if (blue > 0xfe) {
				blue = 0xfe;
			}

			// Make sure colors are at least 0;
			if (red < 0) {
				red = 0;
			}

			if (green < 0) {
				green = 0;
			}

			if (blue < 0) {
				blue = 0;
			}

			if (useAlpha) {
				// Premultiplies by alpha: red 200 with alpha 128 gives 200 * 64 >> 7 = 100.
				red = (red * getAlphaScale()) >>  7;
				green = (green * getAlphaScale()) >> 7;
				blue = (blue * getAlphaScale()) >> 7;
			}
			
			int line = ((red & 0xf8) << 8) | ((green & 0xfc) << 3) | ((blue & 0xf8) >> 3);

			// White clamps to 0xFE and packs to 0xFFFF; clearing bit 5 gives 0xFFDF.
			if (line == 0xFFFF) {
				// 0xFFFF is avoided by clearing one green bit.
				line &= ~(0x1 << 5);
			}

			return line;			
	
		}

		/**
		 * No clamping; the & 0xFF mask keeps only the low 8 bits, so a component of 256 becomes 0.
		 */
		public final int toRgb888(boolean useAlpha) {
			int red = this.red;
			int green = this.green;
			int blue = this.blue;
			
			if (useAlpha) {
				red = (red * getAlphaScale()) >> 7;
				green = (green * getAlphaScale()) >> 7;
				blue = (blue * getAlphaScale()) >> 7;
			}

			int argb = ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | ((blue & 0xFF) << 0); 
			
			return argb;
		}
	}
		
	/**
	 * NONE selects quantizePlain and FLOYD_STEINBERG selects quantizeDithered in convert.
	 */
	public enum Dithering { NONE, FLOYD_STEINBERG }
}
