package app.viewmodel;

import com.garnelix.circle.data.network.accessory.AccessoryManager;

import app.camera.removal.DiagnosticsUploader;
import app.camera.removal.DiagnosticsUploader2;
import app.devices.AccessoryRepository;
import pb.c_2;
import rc.a_2;

/**
 * Each get() builds a new FeedbackSender from the current value of each provider. The
 * providers are stored, not resolved, when the factory is constructed.
 */
public final class AccessoryDetailViewModelFactory implements c_2<FeedbackSender> {
  private final a_2<DiagnosticsUploader> updateUseCase;

  private final a_2<DiagnosticsUploader2> detailUseCase;

  private final a_2<AccessoryManager> accessoryManager;

  private final a_2<AccessoryRepository> accessoryRepository;

  public AccessoryDetailViewModelFactory(a_2<DiagnosticsUploader> updateUseCaseProvider,
                                         a_2<DiagnosticsUploader2> detailUseCaseProvider,
                                         a_2<AccessoryManager> accessoryManagerProvider,
                                         a_2<AccessoryRepository> accessoryRepositoryProvider) {
    this.updateUseCase = updateUseCaseProvider;
    this.detailUseCase = detailUseCaseProvider;
    this.accessoryManager = accessoryManagerProvider;
    this.accessoryRepository = accessoryRepositoryProvider;
  }

  @Override
  public FeedbackSender get() {
    // The arguments must stay in the same order as the FeedbackSender constructor
    // parameters.
    return new FeedbackSender(updateUseCase.get(), detailUseCase.get(), accessoryManager.get(),
        accessoryRepository.get());
  }

  /**
   * Same as calling the constructor. The providers are kept and resolved only when get() runs.
   */
  public static AccessoryDetailViewModelFactory create(
      a_2<DiagnosticsUploader> updateUseCaseProvider,
      a_2<DiagnosticsUploader2> detailUseCaseProvider,
      a_2<AccessoryManager> accessoryManagerProvider,
      a_2<AccessoryRepository> accessoryRepositoryProvider) {
    return new AccessoryDetailViewModelFactory(updateUseCaseProvider, detailUseCaseProvider, accessoryManagerProvider, accessoryRepositoryProvider);
  }
}
