/*
 * Part of the STAND-IN BACKEND (see StubBackend): the paper work a real check service would do.
 * Reads the text out of an uploaded file (txt, docx, simple pdf), counts words, checks each
 * sentence against the small corpus shipped in stubs/resources/stubs/backend/corpus.txt, and
 * writes the report as a PDF (plus a zip of it) and placeholder images as PNGs.
 */
package stubs.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Turns an uploaded file into a Doc, then checks its text against the corpus and renders the
 * report. The constructor splits the corpus into sentences, normalises each one (lower case,
 * letters and digits only) and keeps its 6-character shingles in one shared set, which check then
 * reads. In check, a sentence counts as repeated when at least half of its shingles are in that
 * set: 10 shingles with 5 found is repeated, 4 found is not. A sentence under 6 normalised
 * characters has no shingles, so it is never repeated, but its length still counts in the total.
 * The rate is repeated normalised length over all normalised length, times 100. The pdf method
 * numbers its objects in a fixed order: catalog 1, pages 2, fonts 3 to 5, then one page and one
 * content object per page from 6 on. Its xref offsets are string lengths, which equal byte offsets
 * because ISO-8859-1 writes one byte per char.
 */
final class Reports {
    private static final int N = 6; // shingle length, in normalised characters
    private final Set<String> corpus = new HashSet<>();

    Reports(String corpusText) {
        for (String s : sentences(corpusText)) corpus.addAll(shingles(norm(s)));
    }

    /** A file's text and, where the file names one, its author. */
    static final class Doc {
        String text = "", author = "";
    }

    static Doc read(String fileName, byte[] bytes) throws IOException {
        Doc doc = new Doc();
        String name = fileName.toLowerCase();
        if (name.endsWith(".docx")) {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes));
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String xml = new String(readAll(zip), StandardCharsets.UTF_8);
                if (e.getName().equals("word/document.xml")) doc.text = xmlText(xml.replace("</w:p>", "\n"));
                Matcher m = Pattern.compile("<dc:creator>([^<]*)</dc:creator>").matcher(xml);
                if (e.getName().equals("docProps/core.xml") && m.find()) doc.author = xmlText(m.group(1));
            }
        } else if (name.endsWith(".pdf")) {
            doc.text = pdfText(bytes);
        } else {
            doc.text = new String(bytes, StandardCharsets.UTF_8);
        }
        doc.text = doc.text.trim();
        return doc;
    }

    private static String xmlText(String xml) {
        return xml.replaceAll("<[^>]+>", "").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    /** The literal strings of each content stream (what Tj/TJ show), inflated where compressed. */
    private static String pdfText(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        Matcher streams = Pattern.compile("stream\r?\n(.*?)endstream", Pattern.DOTALL).matcher(new String(bytes, StandardCharsets.ISO_8859_1));
        while (streams.find()) {
            String s = streams.group(1);
            try (InputStream in = new InflaterInputStream(new ByteArrayInputStream(s.getBytes(StandardCharsets.ISO_8859_1)))) {
                s = new String(readAll(in), StandardCharsets.ISO_8859_1);
            } catch (IOException notCompressed) {
                // the stream is plain text already
            }
            Matcher m = Pattern.compile("\\(((?:[^)\\\\]|\\\\.)*)\\)|(T\\*|(?:Td|TD|ET)\\b)").matcher(s);
            while (m.find()) out.append(m.group(1) != null ? m.group(1).replaceAll("\\\\([()\\\\])", "$1") : "\n");
        }
        return out.toString();
    }

    /** Words as a Chinese counter counts them: each CJK character, and each run of letters/digits. */
    static int words(String text) {
        int n = 0;
        Matcher m = Pattern.compile("\\p{IsHan}|[\\p{L}\\p{N}]+").matcher(text);
        while (m.find()) n++;
        return n;
    }

    /** The check: each sentence, whether the corpus holds it, and the share of repeated text. */
    static final class Result {
        final List<String> sentences = new ArrayList<>();
        final List<Boolean> repeated = new ArrayList<>();
        double rate;
    }

    Result check(String text) {
        Result r = new Result();
        int all = 0, hit = 0;
        for (String s : sentences(text)) {
            List<String> sh = shingles(norm(s));
            int found = 0;
            for (String x : sh) if (corpus.contains(x)) found++;
            boolean rep = !sh.isEmpty() && found * 2 >= sh.size();
            r.sentences.add(s);
            r.repeated.add(rep);
            all += norm(s).length();
            if (rep) hit += norm(s).length();
        }
        r.rate = all == 0 ? 0 : 100.0 * hit / all;
        return r;
    }

    private static List<String> sentences(String text) {
        List<String> list = new ArrayList<>();
        for (String s : text.split("(?<=[。！？!?；;])|(?<=\\.)\\s+|\\n")) if (!norm(s).isEmpty()) list.add(s.trim());
        return list;
    }

    private static String norm(String s) {
        return s.toLowerCase().replaceAll("[^\\p{L}\\p{N}]", "");
    }

    private static List<String> shingles(String s) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i + N <= s.length(); i++) list.add(s.substring(i, i + N));
        return list;
    }

    /** A PDF of the given lines (A4, 46 lines a page) in the reader-supplied Chinese font STSong-Light. */
    static byte[] pdf(List<String> lines) {
        List<String> wrapped = new ArrayList<>();
        for (String l : lines) {
            do {
                wrapped.add(l.substring(0, Math.min(l.length(), 40)));
                l = l.substring(Math.min(l.length(), 40));
            } while (!l.isEmpty());
        }
        int pages = Math.max(1, (wrapped.size() + 45) / 46);
        List<String> objs = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages; p++) kids.append(6 + 2 * p).append(" 0 R ");
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objs.add("<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [4 0 R] >>");
        objs.add("<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /FontDescriptor 5 0 R"
                + " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> >>");
        objs.add("<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880]"
                + " /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>");
        for (int p = 0; p < pages; p++) {
            StringBuilder c = new StringBuilder("BT /F1 12 Tf 16 TL 50 800 Td\n");
            for (String l : wrapped.subList(p * 46, Math.min(wrapped.size(), p * 46 + 46))) {
                c.append('<');
                for (char ch : l.toCharArray()) c.append(String.format("%04X", (int) ch));
                c.append("> Tj T*\n");
            }
            c.append("ET");
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (7 + 2 * p) + " 0 R >>");
            objs.add("<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) pdf.append(String.format("%010d 00000 n \n", o));
        pdf.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(f.getKey()));
                zip.write(f.getValue());
            }
        }
        return out.toByteArray();
    }

    /** A 48x48 PNG of one colour (placeholder art for the images the data file names). */
    static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
