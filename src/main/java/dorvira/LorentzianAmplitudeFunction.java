/*
 * Models a Lorentzian whose parameter a is the area, so the peak height is a/(pi*dx). Handle 0
 * sits on the peak and handle 1 at x0 - dx. setParamFromPoint converts a handle's point into area,
 * centre and width, and updateHandles moves the handles back.
 */
package dorvira;

/**
 * Lorentzian fit function parameterised by its area.
 */
public final class LorentzianAmplitudeFunction extends FitFunction
{
  public LorentzianAmplitudeFunction()
  {
    super("Lorentzian-A", 3, 2);
  }

  protected void guessParameters()
  {
    DoublePoint leftBottom = getLowerBound();
    DoublePoint rightTop = getUpperBound();
    double dx = (rightTop.getX() - leftBottom.getX()) / 30;
    // Gives the area of a peak one third of the y range tall with half width dx, which is the same
    // height the plain Lorentzian guess uses.
    setParam(0, "a", "Area", (rightTop.getY() - leftBottom.getY()) / 3 * dx * Math.PI);
    setParam(1, "x0", "X Position", (rightTop.getX() + leftBottom.getX()) / 2);
    setParam(2, "dx", "HWHM", dx);
    defineHandle(0, "Peak");
    defineHandle(1, "HWHM");
    updateHandles();
  }

  public double evaluate(double x)
  {
    double dx2 = getParam(2) * getParam(2);
    return getParam(0) / (1 + (x - getParam(1)) * (x - getParam(1)) / dx2) / getParam(2) / Math.PI;
  }

  protected void setParamFromPoint(int id, DoublePoint pt)
  {
    double dx;
    switch (id)
    {
      case 0:
        // Converts the point's height into an area using the current dx.
        setParam(0, pt.getY() * getParam(2) * Math.PI);
        setParam(1, pt.getX());
        break;
      case 1:
        dx = handles[0].getX() - pt.getX();
        if (dx != 0)
        {
          // The area scales with the width so the height stays the same: a = pi with dx = 1, moved
          // to dx = 2, becomes 2*pi, still height 1.
          double scale = dx / getParam(2);
          setParam(2, dx);
          setParam(0, getParam(0) * scale);
        }
        break;
    }
  }

  protected void updateHandles()
  {
    setHandleX(0, getParam(1));
    setHandleX(1, getParam(1) - getParam(2));
  }

  public String getFormula()
  {
    return "a / (pi*dx*(1 + (x-x0)^2 / dx^2))";
  }

  protected void defineResults()
  {
    defineResult("ampl", "Amplitude", "a/dx/pi");
  }

  protected void computeResults()
  {
    setResult("ampl", getParam(0) / getParam(2) / Math.PI, Double.NaN);
  }

  public FitFunction newInstance()
  {
    return new LorentzianAmplitudeFunction();
  }
}
