/*
 * Reads and writes a signature record: a base64 string that decodes to UTF-8 key=value lines. In
 * it, UserList is a comma-separated list of names, each name maps to a base64 PNG, and AllPosition
 * and <name>Position hold comma lists whose second and fourth fields are a width and a height.
 * getPicInfoForDocument stacks every user's image into one PNG for display. creatDisplayBitmap
 * overlays a newly drawn image file on the existing images. creatValueString merges the new
 * drawing with the named user's old image, and writeDataToStr then re-serialises the whole record.
 * Bitmaps passed to base64Bitmap or synthesisBitmapOver are recycled there, so callers must not
 * use them afterwards.
 */
package com.rentedex.saas.android.model.signa.utile;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;

import com.rentedex.m1.base.base64.BASE64Decoder;
import com.rentedex.m1.base.base64.BASE64Encoder;
import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.saas.android.model.common.form.excontrols.controls.SingnatureControl;
import com.rentedex.saas.android.model.common.imageutile.ImageUtile;
import com.rentedex.saas.android.model.common.imageutile.ThumbnailUtils;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.signa.entity.SignatureData;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/*
 * 印章签章的处理工具类。
 * 
 */
public class SignatureUtils {
	private static final String TAG = "signature";
	private static final String C_sSignKey_Version = "Version";// 版本号:数字,例:6.0.0.96
	/* 数据证书 */
	private static final String C_sSignKey_HasCASign = "HasCASign";
	private static final String C_sSignKey_Modified = "Modified";
	private static final String C_sSignKey_AllPosition = "AllPosition";
	private static final String C_sSignKey_UserCount = "UserCount";
	private static final String C_sSignKey_UserList = "UserList";
	private static final String C_sSignKey_Position = "Position";
	private static final String C_sSignatureKey_CommaSep = ",";
	private static final String C_sSignatureKey_UserList = "UserList";
	/**
	 * Shared codec instances used by the static methods; getBitmapBySourceData creates its own
	 * decoder instead.
	 */
	private static final BASE64Decoder decoder = new BASE64Decoder();
	private static final BASE64Encoder encoder = new BASE64Encoder();

	/**
	 * 解析 base64 编码的签章数据，将 UserList 中各用户的签批片段合成为一张图片。
	 * 
	 * @param sourceData
	 */
	public static SignatureData getPicInfoForDocument(String sourceData)
			throws IOException {
		SignatureData signData = new SignatureData();
		LogM.i(TAG, "parse signture start...");
		Properties p = getPicData(sourceData);
		// A null Properties comes only from empty input or a decode error, and it yields an empty
		// SignatureData, whereas a record without UserList returns null, so callers must handle
		// both.
		if (p == null) {
			return signData;
		}
		String userStr = p.getProperty("UserList");
		if (userStr == null) {
			return null;
		}

		// A trailing comma adds no entry, because String.split drops trailing empty strings:
		// 'a,b,' gives two names. A name with no key leaves a null slot, which the drawing loop
		// skips.
		String[] userArray = userStr.split(",");
		int i = 0;
		int len = userArray.length;
		String[] result = new String[len];
		for (String username : userArray) {
			result[i++] = p.getProperty(username);
		}

		if ((result == null) || (len <= 0)) {
			return signData;
		}

		// 下面是将片段组合成一个Bitmap
		Bitmap base = null;
		Canvas c = null;

		// With several users, one canvas is sized from AllPosition fields 1 and 3, e.g.
		// '0,600,0,400,' gives 600x400, and it stays 10x10 if they cannot be parsed. A single
		// user's image is used as is.
		if (len > 1) {
			String allposition = p.get(C_sSignKey_AllPosition).toString();
			String[] alls = allposition.split(C_sSignatureKey_CommaSep);
			int w = 10;
			int h = 10;
			if (alls.length >= 4) {
				try {
					w = Integer.valueOf(alls[1]);
					h = Integer.valueOf(alls[3]);
				} catch (Exception e) {
				}
			}
			base = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			c = new Canvas(base);
		}

		for (i = 0; i < len; i++) {
			String tmpStr = result[i];
			if ((tmpStr == null) || (tmpStr.equals(""))) {
				continue;
			}
			InputStream in = new ByteArrayInputStream(decoder.decodeBuffer(tmpStr));
			Bitmap b = BitmapFactory.decodeStream(new BufferedInputStream(in));
			int ver = Build.VERSION.SDK_INT;
			// On KitKat and later, white background pixels are made transparent so that a fragment
			// drawn later does not cover earlier ones with white.
			if(ver >=Build.VERSION_CODES.KITKAT){
				b=eraseBG(b);
			}
			
			if (len == 1) {
				base = b;
			} else {
				// Every fragment is drawn at the origin, so later users' strokes overlay earlier
				// ones; each fragment is recycled once it is copied onto the canvas.
				c.drawBitmap(b, 0, 0, null);
				c.save(Canvas.ALL_SAVE_FLAG);
				b.recycle();
			}
		}

		// 上面是将片段组合成一个Bitmap
		String dataResult = null;
		if (base != null) {
			OutputStream out = null;
			try {
				out = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect on the output.
				base.compress(Bitmap.CompressFormat.PNG, 100, out);
				// base64最后输出为byte[]
				
				//临时代码测试
				ImageUtile.saveBitmapToFlie(base, "signdebugtest.png",FilePathUtils.getApplicationFolder().getAbsolutePath());
				
				
				byte[] bz = ((ByteArrayOutputStream) out).toByteArray();
				dataResult = encoder.encode(bz);
                // Type 2 is set only when a composite image was produced; otherwise the returned
                // data keeps its defaults.
                signData.setType(2);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
						LogM.e(TAG,
								"Close FileOutputStream occur error after parse signature data.");
					}
				}

				// Recycling here is done after compress has already copied the pixels into the
				// stream.
				base.recycle();
				base = null;
			}
			signData.setPicData(dataResult);
		}
		return signData;
	}

	@SuppressLint("NewApi")
	private static Bitmap eraseBG(Bitmap src) {
		// Returns a mutable ARGB_8888 copy in which every pixel equal to Color.WHITE or to
		// 0xfffefefe becomes fully transparent. Pixels are read from src into a flat width*height
		// array, edited, and then written to the copy, so src itself keeps its pixels.
		int width = src.getWidth();
		int height = src.getHeight();
		Bitmap b = src.copy(Bitmap.Config.ARGB_8888, true);
		b.setHasAlpha(true);
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);

		for (int i = 0; i < width * height; i++) {
			if (pixels[i] == Color.WHITE||pixels[i] == 0xfffefefe) {
				pixels[i] = Color.TRANSPARENT;
			}
		}
		b.setPixels(pixels, 0, width, 0, 0, width, height);

		return b;
	}

	private static Properties getPicData(String sourceData) {
		// Returns null for null or empty input, and also when base64 decoding throws, because p is
		// still null at that point.
		if (sourceData == null || sourceData.equals(""))
			return null;
		byte[] sourdataByte = null;
		Properties p = null;
		try {
			sourdataByte = decoder.decodeBuffer(sourceData);
			p = parseSignatureData(sourdataByte, "utf-8");
		} catch (IOException e) {
			LogM.e(TAG,
					"load signature's source data error!Reason:"
							+ e.getMessage());
		}
		return p;
	}

	public static Properties getProperties(String sourceData) {
		// Works like getPicData, but after a decode error it returns an empty Properties rather
		// than null; null or empty input still gives null.
		if (sourceData == null || sourceData.equals(""))
			return null;
		byte[] sourdataByte = null;
		Properties p = new Properties();
		try {
			sourdataByte = decoder.decodeBuffer(sourceData);
			p = parseSignatureData(sourdataByte, "utf-8");
		} catch (IOException e) {
			LogM.e(TAG,
					"load signature's source data error!Reason:"
							+ e.getMessage());
		}
		return p;
	}

	/**
	 * 将原有签批数据与新的签批图片合成，返回 base64 编码的显示图片。
	 */
	public static String creatDisplayBitmap(String name, String bitPath,
			Properties origData, int weith, int hight,
			boolean isDoc) {
		// A null name or path gives null. A bitPath of 'clean' means there is no new drawing, so
		// only the existing images are rendered.
		if (name == null || bitPath == null) {
			return null;
		}
		Bitmap handlerBitmap = null;
		Bitmap tOrgBitmapt=null;
		int tttw=0;
		int ttth=0;
		// The existing images are stacked on a canvas sized from AllPosition. When there is no
		// prior record, tttw and ttth stay 0, and the new drawing then starts at the top.
		if (origData != null) {
			String userStr = null;
			try {
				userStr = origData.getProperty("UserList");
				if (userStr == null) {
					return null;
				}
				String allPosition = origData.getProperty("AllPosition");
				String[] positions = allPosition.split(",");
				if (positions.length >= 4) {
					try {
						 tttw = Integer.valueOf(positions[1]);
						 ttth = Integer.valueOf(positions[3]);
						 tOrgBitmapt = Bitmap.createBitmap(tttw,
								ttth, Bitmap.Config.ARGB_8888);
						 Canvas c = new Canvas(tOrgBitmapt);
						c.drawBitmap(tOrgBitmapt, 0, ttth, null);
					} catch (Exception e) {
						return null;
					}
				}
				Canvas c = new Canvas(tOrgBitmapt);
				String[] userArray = userStr.split(",");
				int len = userArray.length;
				for (int i = 0; i < len; i++) {
					String result = origData.getProperty(userArray[i]);
					Bitmap origBitmap = getBitmapBySourceData(result);
					c.drawBitmap(origBitmap, 0, 0, null);
					origBitmap.recycle();
				}
				LogM.i("bbb", origData.getProperty("AllPosition"));

			} catch (Exception e) {
				LogM.e("error", "get origdata  error.");
			}
		}
		if(!bitPath.equals("clean")){
			handlerBitmap = BitmapFactory.decodeFile(bitPath);
			// 上面获取原文数据
			if(tttw>weith){
				weith = tttw;
			}
			float tw = handlerBitmap.getWidth();
			float th = handlerBitmap.getHeight();
			float scale = tw / weith;

			if (scale > 1) {
				int tth = (int) Math.ceil(th / scale);
				handlerBitmap = ThumbnailUtils.extractThumbnail(handlerBitmap, weith,
						tth);
			}

			// The drawing is placed below the old content on a canvas ttth pixels taller. For
			// example, an old height of 400 and a new height of 150 give 550, with the new strokes
			// at rows 400 to 550.
			Bitmap handlerBitmapt = Bitmap.createBitmap(weith,
					handlerBitmap.getHeight()+ttth, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(handlerBitmapt);
			c.drawBitmap(handlerBitmap, 0, ttth, null);
			handlerBitmap.recycle();
			handlerBitmap = handlerBitmapt;
		}
		if(handlerBitmap==null){
			return null;
		}
		// With no old images, the new drawing is the whole result. Otherwise both are overlaid at
		// the origin; since the drawing already sits ttth pixels down, the two end up stacked.
		if (tOrgBitmapt == null) {
			tOrgBitmapt = handlerBitmap;
			
		}else{
		tOrgBitmapt = synthesisBitmapOver(tOrgBitmapt, handlerBitmap);
		}

		String result = null;
		LogM.i("width    "+tOrgBitmapt.getWidth()+"      height    "+tOrgBitmapt.getHeight());
		result=base64Bitmap(tOrgBitmapt);
		return result;

	}

	public static String creatValueString(String name, String bitPath,
			Properties oorigData, int weith, int hight,
			boolean isDoc,boolean hasSign,SingnatureControl.IntHight bitMapHight) {
		// Unlike creatDisplayBitmap, only the named user's own previous image is merged, and the
		// full record is rebuilt for saving. bitMapHight receives the final height.
		if (name == null || bitPath == null) {
			return null;
		}
		String result = null;
		if (oorigData != null) {
			String userStr = null;
			try {
				userStr = oorigData.getProperty("UserList");
				if (userStr == null) {
					return null;
				}
				String[] userArray = userStr.split(",");
				int len = userArray.length;
				// If the name appears more than once in UserList, the last match supplies the old
				// image.
				for (int i = 0; i < len; i++) {
					if(name.equals(userArray[i])){
						result = oorigData.getProperty(userArray[i]);
					}
					LogM.i("bbb", oorigData.getProperty(userArray[i]+"Position"));
				}
				LogM.i("bbb", oorigData.getProperty("AllPosition"));

			} catch (Exception e) {
				LogM.e("error", "get origdata  error.");
			}
		}
		Bitmap handlerBitmap = null;
		if(!bitPath.equals("clean")){
			int tttw=0;
			int ttth=0;
			if (oorigData != null) {
				String allPosition = oorigData.getProperty("AllPosition");
				String[] positions = allPosition.split(",");
				if (positions.length >= 4) {
					try {
						 tttw = Integer.valueOf(positions[1]);
						 ttth = Integer.valueOf(positions[3]);
					} catch (Exception e) {
						
					}
				}
			}
			// Width and scaling follow the same rule as creatDisplayBitmap: at least the old total
			// width, with wider images shrunk in proportion, then shifted down by the AllPosition
			// height.
			handlerBitmap = BitmapFactory.decodeFile(bitPath);
			float tw = handlerBitmap.getWidth();
			float th = handlerBitmap.getHeight();
			if(tttw>weith){
				weith = tttw;
			}
			float scale = tw / weith;

			if (scale > 1) {
				int tth = (int) Math.ceil(th / scale);
				handlerBitmap = ThumbnailUtils.extractThumbnail(handlerBitmap, weith,
						tth);
			}

			Bitmap handlerBitmapt = Bitmap.createBitmap(weith,
					handlerBitmap.getHeight()+ttth, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(handlerBitmapt);
			c.drawBitmap(handlerBitmap, 0, ttth, null);
			handlerBitmap.recycle();
			handlerBitmap = handlerBitmapt;
		}
		
		if (handlerBitmap == null) {
			return null;
		}
		// 上面获取原文数据
		if (result != null) {
			Bitmap origBitmap = getBitmapBySourceData(result);
			handlerBitmap = synthesisBitmapOver(origBitmap, handlerBitmap);
		}

		// 上面完成了签批
		bitMapHight.hight = handlerBitmap.getHeight();
		// 将签批意见编译成string
		return writeDataToStr(oorigData, handlerBitmap,name,hasSign);
	}

	private static String writeDataToStr(Properties p, Bitmap newData,String name,boolean hassign) {
		// 首先确定key 需要的几个key：version userlist usercount 当前userlist不包含用户就剪短userlist字段
		// 下面count+1，key+userName+position 这个key的值还存在就取出来。AllPosition 不存在就+上

		Map<String, String> keyMap = new HashMap<String, String>();
		int bitmapWidth = newData.getWidth();
		int bitmapHeight = newData.getHeight();
		try {
			if (p != null) {
				// Copies every entry whose value is not empty, so keys with empty values are
				// dropped from the rewritten record.
				Set<Map.Entry<Object, Object>> entrySet = p.entrySet();
				if (entrySet != null) {
					for (Map.Entry<Object, Object> entry : entrySet) {
						String key = entry.getKey().toString();
						String value = entry.getValue().toString();
						if (value != null && !"".equals(value)) {
							keyMap.put(key, value);
						}
					}
				}
				String userList = keyMap.get("UserList");
				String[] us = null;
				if (userList != null) {
					us = userList.split(",");
				}
				boolean containsUser = false;
				if (us != null) {
					for (String itemn : us) {
						if(name.equals(itemn)){
							containsUser=true;
						}
					}
				}
				// A new name is appended with a trailing comma, and UserCount becomes the old
				// count plus one: 'a,b,' plus c gives 'a,b,c,' and 3. A user who is already listed
				// leaves the list and the count unchanged.
				if(!containsUser){
					int userConunt = 0;
					if (userList != null && !"".equals(userList)) {
						userConunt = userList.split(",").length;
					} else {
						userList = "";
					}
					String value = userConunt + 1 + "";
					keyMap.put("UserCount", value);
					keyMap.put("UserList", userList + name + ",");
				}
			} else {
				// With no previous record, a fresh header is written with a version, a one-user
				// list and a count of 1; the catch below writes the same header after any error.
				keyMap.put("Version", "6.0.0.96");
				keyMap.put("UserList", name + ",");
				keyMap.put("UserCount", 1 + "");
			}

		} catch (Exception e) {
			keyMap.put("Version", "6.0.0.96");
			keyMap.put("UserList", name + ",");
			keyMap.put("UserCount", 1 + "");
			LogM.i("tag", "resolve sign error.");
		}
		// The user's Position is rewritten as the size of the new bitmap, e.g. '0,600,0,550,'.
		if(keyMap.containsKey(name+"Position")){
			keyMap.put(name+"Position", "0," + bitmapWidth + ",0," + bitmapHeight
					+ ",");
		}else{
			keyMap.put(name+"Position", "0," + bitmapWidth + ",0," + bitmapHeight
					+ ",");
		}
		

		// AllPosition keeps its first and third fields and grows to the larger of the old and new
		// width and height: '0,600,0,400,' with a 500x550 bitmap becomes '0,600,0,550,'.
		if (keyMap.containsKey("AllPosition")) {
			// 计算size最右下角如何计算
			String allPosition = keyMap.get("AllPosition");
			String[] alls = allPosition.split(",");
			int allW = Integer.valueOf(alls[1]);
			int allH = Integer.valueOf(alls[3]);
			if (bitmapHeight > allH) {
				allH = bitmapHeight;
			}
			if (bitmapWidth > allW) {
				allW = bitmapWidth;
			}
			keyMap.put("AllPosition", alls[0] + "," + allW + "," + alls[2]
					+ "," + allH + ",");
		} else {
			keyMap.put("AllPosition", "0," + bitmapWidth + ",0,"
					+ bitmapHeight + ",");
		}
		// base64Bitmap recycles newData, which is why its width and height were read at the top
		// before this call.
		String synResult = base64Bitmap(newData);
		// 组装
		keyMap.put(name, synResult);
		
		// The CA flag is stored per user as '1' or '0' under the name plus HasCASign.
		if(hassign){
		keyMap.put(name+"HasCASign", "1");
		}else{
			keyMap.put(name+"HasCASign", "0");
		}
		
		
		keyMap.put(name+"Modified", "-1");
		StringBuffer stb = new StringBuffer(3000);
		// Lines come out in HashMap iteration order; this is fine because parseSignatureData reads
		// them back by key.
		for (String key : keyMap.keySet()) {
			stb.append(key);
			stb.append("=");
			stb.append(keyMap.get(key));
			stb.append("\n");
		}
		String ss = stb.toString();
		byte sss[] = null;
		try {
			sss = ss.getBytes("utf8");
		} catch (UnsupportedEncodingException e) {
			LogM.i("tag", "error"+e.toString());
		}
		String result = encoder.encode(sss);
		// Any line breaks in the encoded text are removed, so the record is a single line.
		return result.replace("\n", "");
	}

	private static Bitmap synthesisBitmapOver(Bitmap first, Bitmap sec) {
		// Draws first and then sec at the origin on a canvas as large as the bigger of each
		// dimension, so 600x400 and 500x550 give 600x550. Both inputs are recycled.
		int height = Math.max(first.getHeight(), sec.getHeight());
		int width = Math.max(first.getWidth(), sec.getWidth());
		Bitmap base = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(base);
		c.drawBitmap(first, 0, 0, null);
		c.drawBitmap(sec, 0, 0, null);
		c.save(Canvas.ALL_SAVE_FLAG);
		first.recycle();
		first = null;
		sec.recycle();
		sec = null;
		return base;
	}

	private static Bitmap synthesisBitmapFollow(Bitmap first, Bitmap sec,int startx) {
		// Draws sec onto first itself at vertical offset startx, so first must be mutable; sec is
		// recycled and first is returned.
		Canvas c = new Canvas(first);
		c.drawBitmap(sec, 0, startx, null);
		c.save(Canvas.ALL_SAVE_FLAG);
		sec.recycle();
		sec = null;
		return first;
	}

	private static String base64Bitmap(Bitmap bitmap) {
		// Compresses the bitmap to PNG and base64-encodes it. The bitmap is recycled in finally
		// even if compress throws, and line breaks are stripped from the text.
		OutputStream out = null;
		String dataResult = null;
		try {
			out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			// base64最后输出为byte[]
			byte[] bz = ((ByteArrayOutputStream) out).toByteArray();
			dataResult = encoder.encode(bz);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					LogM.e(TAG,
							"Close FileOutputStream occur error after parse signature data.");
				}
			}

			bitmap.recycle();
			bitmap = null;
		}
		return dataResult.replace("\n", "");
	}

	public static Bitmap getBitmapBySourceData(String data) {
		// Returns null when decoding throws or when BitmapFactory cannot read the bytes as an
		// image.
		Bitmap bitmap = null;
		BASE64Decoder decoder = new BASE64Decoder();
		InputStream in;
		try {
			in = new ByteArrayInputStream(decoder.decodeBuffer(data));
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {

		}

		return bitmap;
	}

	/**
	 * 根据签章数据的组拼规则，进行 properties 文件解析。
	 */
	private static Properties parseSignatureData(byte[] signatureData,
			String charset) throws IOException {
		// Splits each line at its first '=' only, so values may contain '=' such as base64
		// padding. Lines without '=' are skipped, and a later duplicate key overwrites an earlier
		// one. Unlike Properties.load, no escapes or comment lines are interpreted, and null or
		// empty data gives an empty Properties.
		Properties p = new Properties();
		if ((signatureData != null) && (signatureData.length > 0)) {
			ByteArrayInputStream in = new ByteArrayInputStream(signatureData);
			InputStreamReader inputReader = new InputStreamReader(in, charset);
			BufferedReader reader = new BufferedReader(inputReader);
			String line = null;
			while ((line = reader.readLine()) != null) {
				int eIndex = line.indexOf("=");
				if (eIndex < 0) {
					continue;
				}
				String key = line.substring(0, eIndex);
				String value = line.substring(eIndex + 1);
				p.setProperty(key, value);
			}
		}
		return p;
	}
}
