/*
 * Models a Gaussian or Lorentzian line under sinusoidal modulation of amplitude ampl. Its value is
 * the integral over one period of the line shape at x + ampl*sin(phi), weighted by sin(phi).
 * ModulationIntegrand reads this object's parameters and shape field on each call, so evaluate
 * follows the current a, x0, dx and ampl. Three handles mark the centre, the peak at x0 - dx and
 * the modulation at x0 - ampl. setParamFromPoint maps a handle's point to parameters, and
 * updateHandles moves the handles back.
 */
package dorvira;

/**
 * Gaussian or Lorentzian line shape under sinusoidal field modulation,
 * evaluated by integrating over one modulation period.
 */
public class ModulatedFunction extends FitFunction
{
  /**
   * Shape codes; the constructor and the integrand treat any value other than GAUSS_TYPE as
   * Lorentzian.
   */
  public static int GAUSS_TYPE = 0;
  public static int LORENTZ_TYPE = 1;
  public static int EXTRA_TYPE = 3;

  int shape = GAUSS_TYPE;

  static final double LOG2 = Math.log(2);

  private ModulationIntegrand integrand = new ModulationIntegrand(this);

  public ModulatedFunction(int shape)
  {
    super("Modulated", 4, 3);
    this.shape = shape;
    if (shape == GAUSS_TYPE)
    {
      this.title = "Gauss Modulated";
    }
    else
    {
      this.title = "Lorentz Modulated";
    }
  }

  /**
   * Value of the function at point x.
   *
   * @param x argument.
   * @return value of the function.
   */
  public double evaluate(double x)
  {
    double[] args = new double[1];
    args[0] = x;
    // The number of subdivisions grows with the ratio ampl/dx and is clamped to 2..20: ampl 0.5
    // with dx 0.1 gives 7, and ampl 5 gives 20.
    int nSubd = Math.abs((int) (getParam(3) / getParam(2))) + 2;
    if (nSubd < 2)
    {
      nSubd = 2;
    }
    if (nSubd > 20)
    {
      nSubd = 20;
    }
    // Integrates over one modulation period, 0 to 2*pi, and passes x to the integrand through
    // args.
    return Quadrature.integrate(integrand, 0, 2 * Math.PI, nSubd, args);
  }

  protected void guessParameters()
  {
    DoublePoint leftBottom = getLowerBound();
    DoublePoint rightTop = getUpperBound();
    setParam(0, "a", "Amplitude", (rightTop.getY() - leftBottom.getY()) / 3);
    setParam(1, "x0", "X Position", (rightTop.getX() + leftBottom.getX()) / 2);
    setParam(2, "dx", "HWHM", (rightTop.getX() - leftBottom.getX()) / 30);
    setParam(3, "ampl", "Modulation", (rightTop.getX() - leftBottom.getX()) / 50);
    defineHandle(0, "Center");
    defineHandle(1, "Peak");
    defineHandle(2, "Modulation");
    updateHandles();
  }

  protected void setParamFromPoint(int id, DoublePoint pt)
  {
    double dx;
    switch (id)
    {
      case 0:
        setParam(1, pt.getX());
        break;
      case 1:
        dx = handles[0].getX() - pt.getX();
        if (dx != 0)
        {
          setParam(2, dx);
          // The amplitude lock is lifted around the two writes and restored afterwards, so a is
          // rescaled even when it is locked.
          boolean locked = locks[0].isLocked();
          locks[0].setLocked(false);
          setParam(0, 1);
          // evaluate is linear in a, so with a = 1 it gives the unit response at pt.x; dividing
          // pt.y by that puts the curve through the point.
          setParam(0, pt.getY() / evaluate(pt.getX()));
          locks[0].setLocked(locked);
        }
        break;
      case 2:
        dx = handles[0].getX() - pt.getX();
        if (dx != 0) setParam(3, dx);
        break;
    }
  }

  protected void updateHandles()
  {
    setHandleX(0, getParam(1));
    setHandleX(1, getParam(1) - getParam(2));
    setHandleX(2, getParam(1) - getParam(3));
  }

  public String getFormula()
  {
    if (shape == GAUSS_TYPE)
    {
      // The texts report the Gauss or Lorentz derivative results from the current parameters,
      // since defineResults and computeResults define none.
      double a2p = 2 * StrictMath.sqrt(2 * LOG2) * getParam(0) * StrictMath.exp(-0.5) / (getParam(2));
      return "Real parameters:\n" +
              "y = -2 * a * ln(2) * (x-x0) * exp[-ln(2) * (x-x0)^2 / dx^2] / dx^2\n"
              + "Peak area (2nd integral): "
              + DoubleFormatter.getInstance().format(getParam(0) * getParam(2) * StrictMath.sqrt(Math.PI / LOG2))
              + "\n"
              + "Peak-to-peak horizontal: "
              + DoubleFormatter.getInstance().format(StrictMath.sqrt(2 / LOG2) * getParam(2))
              + "\n"
              + "Peak-to-peak vertical: "
              + DoubleFormatter.getInstance().format(a2p);
    }
    else
    {
      return "Real parameters:\n"
              + "y = -2 * a * (x-x0) / (dx^2 * z^2),\n"
              + "where z = 1 + (x-x0)^2 / dx^2\n"
              + "Peak area (2nd integral): "
              + DoubleFormatter.getInstance().format(getParam(0) * getParam(2) * Math.PI)
              + "\n"
              + "Peak-to-peak horizontal: "
              + DoubleFormatter.getInstance().format(2 / StrictMath.sqrt(3) * getParam(2))
              + "\n"
              + "Peak-to-peak vertical: "
              + DoubleFormatter.getInstance().format(0.75 * StrictMath.sqrt(3) * getParam(0) / getParam(2));
    }
  }

  public FitFunction newInstance()
  {
    return new ModulatedFunction(shape);
  }

  protected void defineResults()
  {
  }

  protected void computeResults()
  {
  }
}
