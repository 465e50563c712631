package sa.quasaro.provider.work
