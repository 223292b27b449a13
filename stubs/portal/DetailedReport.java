// Stand-in exam portal for tests and local runs; NOT the real server. Writes the detailed
// report PDF (PDFBox 2.0, standard 14 fonts only) for one candidate's kept submission.
package portal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.json.JSONException;
import org.json.JSONObject;

class DetailedReport {
    static final String[] RESULT_KEYS = {"RegistrationId", "TestCompletedDate", "Name", "TestName", "TotalQuestions",
            "TotalTestMarks", "TotalObtainedMarks", "TotalDuration", "TotalTimeSpent", "Rank"};
    static final float MARGIN = 50, TOP = 790, BOTTOM = 60, LEADING = 16;
    static final float[] COLUMNS = {MARGIN, 100, 230, 360, 470};

    private final PDDocument doc = new PDDocument();
    private PDPageContentStream out;
    private float y;

    /** rows: {Qnum, section, candidate's response, correct answer, marks awarded}. */
    static byte[] build(String clientName, JSONObject user, String examName, JSONObject results, List<String[]> rows)
            throws IOException, JSONException {
        DetailedReport r = new DetailedReport();
        try {
            PDDocumentInformation info = r.doc.getDocumentInformation();
            info.setTitle("Detailed Report - " + examName);
            info.setAuthor(clientName);
            info.setCreator("Stand-in exam portal (not the real server)");
            r.newPage();
            r.line(PDType1Font.HELVETICA_BOLD, 18, "Detailed Report");
            r.line(PDType1Font.HELVETICA, 11, clientName);
            r.y -= 6;
            r.line(PDType1Font.HELVETICA, 11, "Candidate: " + user.getString("Name") + " (" + user.getString("RegistrationId") + ")");
            r.line(PDType1Font.HELVETICA, 11, "Exam: " + examName);
            r.y -= 6;
            for (String k : RESULT_KEYS) r.line(PDType1Font.HELVETICA, 11, k + ": " + results.optString(k, ""));
            r.y -= 6;
            String[] head = {"Q.No", "Section", "Your response", "Correct answer", "Marks"};
            r.row(PDType1Font.HELVETICA_BOLD, head);
            for (String[] row : rows) r.row(PDType1Font.HELVETICA, row);
            r.out.close();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            r.doc.save(bytes);
            return bytes.toByteArray();
        } finally {
            r.doc.close();
        }
    }

    private void newPage() throws IOException {
        if (out != null) out.close();
        PDPage page = new PDPage(PDRectangle.A4);
        doc.addPage(page);
        out = new PDPageContentStream(doc, page);
        y = TOP;
    }

    private void line(PDFont font, float size, String text) throws IOException {
        if (y < BOTTOM) newPage();
        text(font, size, MARGIN, text);
        y -= size > 12 ? LEADING + 8 : LEADING;
    }

    private void row(PDFont font, String[] cells) throws IOException {
        if (y < BOTTOM) newPage();
        for (int i = 0; i < cells.length && i < COLUMNS.length; i++) text(font, 10, COLUMNS[i], cells[i]);
        y -= LEADING;
    }

    private void text(PDFont font, float size, float x, String s) throws IOException {
        out.beginText();
        out.setFont(font, size);
        out.newLineAtOffset(x, y);
        out.showText(plain(s));
        out.endText();
    }

    /** Keeps to printable ASCII so the standard fonts can always encode it. */
    static String plain(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : (s == null ? "" : s).toCharArray()) b.append(c >= 32 && c < 127 ? c : '?');
        return b.length() > 90 ? b.substring(0, 87) + "..." : b.toString();
    }
}
