// Stand-in for the product's image decode server (ServerDecodeService, fuma.decode.baseUrl): a local JDK HttpServer on
// 127.0.0.1 that decodes the posted picture's QR code with ZXing core and derives the BQ / Fuma answers from its text;
// an unknown mode is answered with HTTP 400, an unreadable picture with code 400 in the JSON body.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class DecodeServer extends LocalServer {

    /** POST decode/image?mode=0|1|2, body = the image bytes (ServerDecodeApi.decodeImage) */
    public static final String DECODE_PATH = "/decode/image";

    private final AtomicInteger requestCount = new AtomicInteger();

    public int getRequestCount() {
        return requestCount.get();
    }

    @Override
    protected void addContexts(HttpServer server) {
        server.createContext(DECODE_PATH, this::handleDecode);
    }

    private void handleDecode(HttpExchange exchange) throws IOException {
        requestCount.incrementAndGet();
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String modeText = UpdateServer.queryParam(exchange, "mode");
        boolean modeKnown = "0".equals(modeText) || "1".equals(modeText) || "2".equals(modeText);
        JsonObject response = new JsonObject();
        BufferedImage image = null;
        try {
            image = ImageIO.read(new ByteArrayInputStream(body));
        } catch (IOException e) {
            // unreadable bytes: answered below as code 400
        }
        if (image == null) {
            response.addProperty("code", 400);
            response.addProperty("msg", "图片无法读取");
        } else if (!modeKnown) {
            response.addProperty("code", 400);
            response.addProperty("msg", "不支持的解码模式: " + modeText);
        } else {
            String text = decodeQr(image);
            JsonObject data = new JsonObject();
            switch (modeText) {
                case "0":
                    data.addProperty("codeType", "QR");
                    data.addProperty("result", text != null ? text : "解析失败");
                    break;
                case "1":
                    data.addProperty("codeType", "BQ");
                    data.addProperty("qrCode", text);
                    data.addProperty("checked", text != null ? 1 : 0);
                    break;
                default:
                    data.addProperty("codeType", "FUMA");
                    data.addProperty("bocodeCode", text != null ? fumaCode(text) : null);
                    break;
            }
            response.addProperty("code", 200);
            response.addProperty("msg", "success");
            response.add("data", data);
        }
        UpdateServer.send(exchange, modeKnown ? 200 : 400, "application/json; charset=utf-8", response.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The QR code's text, or null when none is found. */
    static String decodeQr(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(bitmap, hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    /**
     * The Fuma stand-in's code: the first 16 bytes of the payload (UTF-8, zero-padded), trailing zero bytes trimmed
     * (at least one byte kept), cut to 9 bytes from 16 on and to 8 bytes from 12 on, as uppercase hex.
     */
    static String fumaCode(String payload) {
        byte[] bytes = new byte[16];
        byte[] utf8 = payload.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(utf8, 0, bytes, 0, Math.min(utf8.length, 16));
        int end = bytes.length - 1;
        while (end >= 0 && bytes[end] == 0) {
            end--;
        }
        int len = Math.max(end + 1, 1);
        if (len >= 16) {
            len = 9;
        } else if (len >= 12) {
            len = 8;
        }
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            sb.append(String.format(Locale.ROOT, "%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /** Usage: DecodeServer [port]; runs until killed. */
    public static void main(String[] args) throws IOException {
        DecodeServer server = new DecodeServer();
        String url = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("DecodeServer: " + url + " (-Dfuma.decode.baseUrl=" + url + ")");
    }
}
