package sa.quasaro.flows;

public final class R {

    private R() {
    }

}
