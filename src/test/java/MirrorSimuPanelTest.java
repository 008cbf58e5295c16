/*
 * Tests that painting yields the expected image distance and magnification for given a and f, and
 * that the setters clamp a, h and f to fixed ranges.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

//結像と値の範囲のテスト
class MirrorSimuPanelTest {
  private MirrorSimuPanel simu;

  @BeforeEach
  void setUp() {
    simu = new MirrorSimuPanel();
    simu.setSize(800, 600);
    paint();
  }

  private void paint() {
    simu.paint(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).createGraphics());
  }

  private void assertImage(double a, double f, double b, double m) {
    simu.setA(a);
    simu.setF(f);
    // b and m are read only after a paint.
    paint();
    assertEquals(b, simu.getB(), 1e-9);
    assertEquals(m, simu.getM(), 1e-9);
  }

  @Test
  void imageDistanceAndMagnification() {
    // Each expected triple fits 1/b = 1/f - 1/a and m = -b/a; for example a = -75 and f = -150
    // give b = 150 and m = 2.
    assertImage(-200, -100, -200, -1);  //凹面鏡・焦点の外：倒立実像
    assertImage(-75, -150, 150, 2);     //凹面鏡・焦点の内：正立虚像
    assertImage(-100, 100, 50, 0.5);    //凸面鏡：正立縮小虚像
  }

  @Test
  void settersClampToPanel() {
    // The clamped ranges are a in [-400, -15], h in [-270, 270], and f in [-400, 400].
    simu.setA(-1000);
    assertEquals(-400, simu.getA());
    simu.setA(0);
    assertEquals(-15, simu.getA());
    simu.setH(1000);
    assertEquals(270, simu.getH());
    simu.setH(-1000);
    assertEquals(-270, simu.getH());
    simu.setF(1000);
    assertEquals(400, simu.getF());
    simu.setF(-1000);
    assertEquals(-400, simu.getF());
  }
}
