package dorvira;

/**
 * Integrand over the modulation phase: line shape at the shifted position
 * weighted by the sine of the phase.
 */
class ModulationIntegrand implements Integrand
{
  final ModulatedFunction owner;

  ModulationIntegrand(ModulatedFunction owner)
  {
    this.owner = owner;
  }

  public double value(double x, double[] args)
  {
    double testX = args[0];
    double ampl = owner.getParam(3);
    double q = StrictMath.sin(x);
    double u = testX + ampl * q, res = 0;
    double dx2 = owner.getParam(2) * owner.getParam(2);
    if (owner.shape == ModulatedFunction.GAUSS_TYPE)
    {
      res = owner.getParam(0) * StrictMath.exp(-ModulatedFunction.LOG2 * (u - owner.getParam(1)) * (u - owner.getParam(1)) / dx2);
    }
    else
    {
      res = owner.getParam(0) / (1 + (u - owner.getParam(1)) * (u - owner.getParam(1)) / dx2);
    }
    return res * q;
  }
}
