package dorvira;

/**
 * {@link Lifecycle} listener that updates the owning view on start and stop.
 */
class PlotListenerAdapter implements Lifecycle {

    final PlotView owner;

    PlotListenerAdapter(PlotView inOwner) {
        owner = inOwner;
    }

    @Override
    public void onStart() {
        owner.update();
    }

    @Override
    public void onStop() {
        owner.update();
    }

    /**
     * A reset needs no view update; only start and stop refresh the owner.
     */
    @Override
    public void onReset() {

    }
}
