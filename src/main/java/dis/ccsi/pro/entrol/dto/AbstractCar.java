package dis.ccsi.pro.entrol.dto;

/**
 * Common base of the gate car (VratnicaCar) and the cargo car (CargoCar).
 */
public abstract class AbstractCar {
}
