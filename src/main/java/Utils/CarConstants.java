package Utils;

/**
 * Class which holds and updates diffrent player configs on run time. Its a singleton class.
 */
public class CarConstants {

    /**
     * Created eagerly when the class loads, so all callers share one mutable set of values.
     */
    private static CarConstants ourInstance = new CarConstants();

    /*This attributes are predecided and can be tweaked for different truck types*/
    /*use carLinearSpeed instead of carLinearSpeedFixed to play*/
    /*use carAngularSpeed for a more sharper turn*/
    public int carNumberToUse = 0;
    public String preferencesUnlockKey1 = "unlocked";
    public String preferencesPurchasedKey1 = "purchased";

    public float enemyCar1LinearSpeed = 10.0f, enemyCar2LinearSpeed = 11.0f, enemyCar3LinearSpeed =12.0f, enemyCar4LinearSpeed = 13.0f,
                 enemyCar5LinearSpeed = 14.0f, enemyCar6LinearSpeed = 15.0f, enemyCar7LinearSpeed = 16.0f, enemyCar8LinearSpeed = 17.0f,
                carLinearSpeed = 25.0f, carLinearSpeedFixed = 25.0f, carLinearSpeedFixedForBrake = 16.0f, carLinearSpeedBoost = 80.0f,  carAngularSpeed = 40.0f,
                 enemyCarAngularSpeed = 10.0f, truckRunMission = 5.0f;
    public int closeCallCounter = 0;

    /*range for the distance of car and enemy to make a move*/
    public float enemyPlayerDistanceToAct = 2.0f, enemyProbabilityToMove = 0.4f;
    public float playerSpeedUpperRange = 18, playerSpeedLowerRange = 10;
    public boolean enemyMovingLeft = false, enemyMovingRight = false, closeCall = false;
    public int enemyMovedCarNumber = 0;

    /*Hardcoded purchase amount for different trucks*/
    public int purchaseAmounts[] = new int[10];
    public int purchaseAmount = 1000;

    /* Generate Car5,6,7,8 values*/
    public float generateCar5Time = 30.0f;
    public float generateCar6Time = 60.0f;
    public float generateCar7Time = 90.0f;
    public float generateCar8Time = 120.0f;

    /*updates car configs*/
    public float timeToUpdateCarConfigs = 1.0f;


    private CarConstants() {}

    /**
     * Returns self instance.
     * @return self instance.
     */
    public static CarConstants getInstance(){
        return ourInstance;
    }

    /**
     * Sets the player's linear and angular speed for the start of a run.
     */
    public void startAnyTranslation(){
        // Only the current linear and angular speeds change; the fixed and boost speeds keep their
        // values.
        carLinearSpeed = 20f;
        carAngularSpeed = 40f;
    }

    public void applyTruckConfig(int truckNumber){
        // All four speeds scale by 1.2 + 0.1 × truckNumber. Truck 0 gives 21.6 linear, 96 boost
        // and 48 angular; truck 3 gives 27, 120 and 60. The brake speed is left unchanged.
        carLinearSpeed = (1.2f + truckNumber*0.1f) * 18.0f;
        carLinearSpeedFixed = (1.2f + truckNumber*0.1f) * 18.0f;
        carLinearSpeedBoost = 80.0f * (1.2f + truckNumber*0.1f);
        carAngularSpeed = 40.0f * (1.2f + truckNumber*0.1f);
    }

    /**
     * Updates car configs with time by slowly incrementing them.
     */
    public void updateCarConfigWithTime(){
        // Each call adds a fixed step, so how fast these values rise depends on how often it is
        // called.
        carLinearSpeed = carLinearSpeed+ 0.1f;
        enemyPlayerDistanceToAct = (float) (enemyPlayerDistanceToAct +0.01);
        carLinearSpeedFixed = carLinearSpeedFixed + 0.1f;
        playerSpeedLowerRange+=0.1f;
        playerSpeedUpperRange+=0.1f;
        // The check comes before the add, so the probability stops at 0.85 or at most one 0.01
        // step above it.
        if(enemyProbabilityToMove < 0.85f){
            enemyProbabilityToMove = (float) (enemyProbabilityToMove + 0.01);
        }
    }
}
