/*
 * Pairs a list of Photo records with a context by passing both to the OnDataEvent constructor,
 * from which the Lombok builder is generated.
 */
package dis.ccsi.pro.entrol.app.otto.events;

import android.content.Context;

import dis.ccsi.pro.entrol.db.Photo;

import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class OnPhotoEvent extends OnDataEvent {

	@Builder
	public OnPhotoEvent(Context context, List<Photo> photos) {
		
		super(context, photos);
	}
	
}
