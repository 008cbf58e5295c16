/*
 * JUnit tests that wire a MirrorSimuPanel to a MirrorCtrlPanel as its mouse listener, paint into
 * an off-screen image, and send synthetic mouse events given in model coordinates. Together they
 * check which point a drag moves, which rays the checkboxes draw, and that the ray animation runs
 * from the object to finT and then stops.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

//操作パネルとマウス操作のテスト(ウィンドウと同じつなぎ方)
class MirrorCtrlPanelTest {
  /**
   * Blue pixels are taken as the sign of the three rays.
   */
  private static final Color RAY_COLOR = new Color(200, 130, 0);  //平行光線・複数光線の色
  private MirrorSimuPanel simu;
  private MirrorCtrlPanel ctrl;

  @BeforeEach
  void setUp() {
    simu = new MirrorSimuPanel();
    simu.setSize(800, 600);
    ctrl = new MirrorCtrlPanel();
    ctrl.setSimuPanel(simu);
    simu.addMouseListener(ctrl);
    simu.addMouseMotionListener(ctrl);
    paint();
  }

  //一度描画して画面の大きさ・像を確定する
  private BufferedImage paint() {
    BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
    simu.paint(img.createGraphics());
    return img;
  }

  //モデル座標(x,y)で押す・ドラッグする・離す
  private void mouse(int id, double x, double y) {
    // Inverse of the panel's model mapping, assuming magnification 1; the cast truncates toward
    // zero.
    int sx = (int) (x + simu.getMaxX());
    int sy = (int) (simu.getMaxY() - y);
    // Drag and release carry the button-1 down mask, as a held button would.
    int mods = id == MouseEvent.MOUSE_PRESSED ? 0 : MouseEvent.BUTTON1_DOWN_MASK;
    simu.dispatchEvent(new MouseEvent(simu, id, 0, mods, sx, sy, 1, false, MouseEvent.BUTTON1));
  }

  /**
   * A single drag event, so the whole change from start to end is applied at once.
   */
  private void drag(double x1, double y1, double x2, double y2) {
    mouse(MouseEvent.MOUSE_PRESSED, x1, y1);
    mouse(MouseEvent.MOUSE_DRAGGED, x2, y2);
    mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
  }

  private boolean hasColor(BufferedImage img, Color c) {
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 0; y < img.getHeight(); y++)
        if (img.getRGB(x, y) == c.getRGB()) return true;
    return false;
  }

  @Test
  void draggingMovesObjectOnlyWhenObjectIsChosen() {
    drag(-75, 80, -65, 100);
    // The object gripped at (-75, 80) moves by (10, 20).
    assertEquals(-65, simu.getA(), 1e-9);
    assertEquals(100, simu.getH(), 1e-9);
    //押した場所が物体でなければ何もつかまない
    drag(-200, -100, -250, -150);
    assertEquals(-65, simu.getA(), 1e-9);
    //焦点を選んでいる間は物体は動かない
    ctrl.doClickMoveFocus();
    // With the focus chosen, a press on the object grips nothing.
    drag(-65, 100, -100, 100);
    assertEquals(-65, simu.getA(), 1e-9);
  }

  @Test
  void draggingFocusAndCentreWithFocusChosen() {
    drag(-150, 0, -160, 0);
    assertEquals(-150, simu.getF(), 1e-9, "物体が選ばれている間は焦点は動かない");
    ctrl.doClickMoveFocus();
    drag(-150, 0, -160, 0);
    assertEquals(-160, simu.getF(), 1e-9);
    //中心(2f)を20動かすと焦点は10動く
    drag(-320, 0, -340, 0);
    assertEquals(-170, simu.getF(), 1e-9);
  }

  @Test
  void hidingObjectShowsParallelRaysAndLocksObject() {
    assertFalse(hasColor(paint(), RAY_COLOR));
    ctrl.doClickShowObj();
    BufferedImage img = paint();
    assertTrue(hasColor(img, RAY_COLOR), "平行光線");
    assertFalse(hasColor(img, Color.blue), "３本の光線は消える");
    // With the object hidden, the rays start from the left edge of the panel.
    assertEquals(-simu.getMaxX(), simu.iniT(), 1e-9);
    drag(-75, 80, -65, 100);
    assertEquals(-75, simu.getA(), 1e-9);
  }

  @Test
  void threeRaysOffShowsManyRaysFromObject() {
    assertTrue(hasColor(paint(), Color.blue));
    ctrl.doClickThreeRays();
    BufferedImage img = paint();
    assertFalse(hasColor(img, Color.blue));
    assertTrue(hasColor(img, RAY_COLOR));
  }

  @Test
  void releaseAnimatesRaysFromObjectToEnd() throws Exception {
    double[] t = new double[1];
    // Runs on the event thread, so no timer tick can fall between the drag and the read.
    SwingUtilities.invokeAndWait(() -> {
      drag(-75, 80, -100, 80);
      t[0] = simu.getT();
    });
    // The animation starts at the object's new position, -100.
    assertEquals(-100, t[0], 1e-9);
    long end = System.currentTimeMillis() + 10000;
    // Polls for up to ten seconds until t reaches finT.
    while (System.currentTimeMillis() < end) {
      SwingUtilities.invokeAndWait(() -> t[0] = simu.getT());
      if (t[0] >= simu.finT()) break;
      Thread.sleep(20);
    }
    assertTrue(t[0] >= simu.finT());
    //止まった後は伸びない
    Thread.sleep(100);
    SwingUtilities.invokeAndWait(() -> t[0] = simu.getT());
    // After stopping, t may exceed finT by less than one step of 4 plus a margin.
    assertTrue(t[0] < simu.finT() + 4.5);
  }
}
